/*
 * Lists the parent's bound child accounts in a vertical RecyclerView and offers three actions: go
 * back, open the child bind screen, or hide a notice panel. onCreate sets the layout and status
 * bar, then initView wires the click handlers, attaches a ChildAccountAdapter and asks
 * ChildManager for the child list. Each list the request delivers replaces the adapter's rows and
 * decides whether the add button is shown. Any activity result with request code 3, the code
 * passed to ChildBindActivity.launcher, runs the same request again so the list is refreshed.
 */
package com.tortelin.parent.ui.child_account;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.ui.child_bind.ChildBindActivity;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ChildAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvAddChild;
    private RecyclerView mRvChildAccount;
    private ChildAccountAdapter mAdapter;
    /**
     * Notice panel that the hide button removes with GONE, so it also gives up its layout space.
     */
    private ConstraintLayout mClChildNotify;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_child_acctount );
        ImmersionBar.with( this ).statusBarColor( R.color.colorPrimary ).titleBar( R.id.cl_actionbar ).init();

        initView();
    }

    private void initView () {
        mClChildNotify = findViewById( R.id.cl_child_account_notify );
        findViewById( R.id.iv_back ).setOnClickListener( this );
        mTvAddChild = findViewById( R.id.tv_add_child );
        mTvAddChild.setOnClickListener( this );
        findViewById( R.id.iv_hide_child_account_notify ).setOnClickListener( this );

        mRvChildAccount = findViewById( R.id.rv_child_account );
        mRvChildAccount.setLayoutManager( new LinearLayoutManager( this ) );
        mAdapter = new ChildAccountAdapter();
        mRvChildAccount.setAdapter( mAdapter );

        // The request runs only after the adapter is attached, because onNext writes straight into
        // mAdapter.
        requestChildData();
    }

    private void requestChildData () {
        ChildManager.get().requestChildList()
                .subscribe( new Observer<List<ChildListResponse.Child>>() {
                    @Override
                    public void onSubscribe ( Disposable d ) {
                        // Passes the subscription to BaseActivity.job together with the other
                        // requests of this activity.
                        job( d );
                    }

                    @Override
                    public void onNext ( List<ChildListResponse.Child> data ) {
                        mAdapter.setDatas( data );
                        // The add button is shown only while fewer than 4 children are bound: 3
                        // children leave it VISIBLE, 4 make it INVISIBLE, which hides it but keeps
                        // its space in the layout.
                        mTvAddChild.setVisibility(data.size() < 4 ? View.VISIBLE : View.INVISIBLE );
                    }

                    @Override
                    public void onError ( Throwable e ) {
                        // On failure the adapter keeps whatever rows it already had.
                        To.s( "请求服务器数据失败" );
                    }

                    @Override
                    public void onComplete () {

                    }
                } );
    }

    @Override
    public void onClick ( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_child:
                // Request code 3 must match the case handled in onActivityResult.
                ChildBindActivity.launcher( this, 3 );
                break;
            case R.id.iv_hide_child_account_notify:
                mClChildNotify.setVisibility( View.GONE );
                break;
        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only the request code is checked, not resultCode, so any return with code 3 reloads the
        // list.
        switch ( requestCode ){
            case 3:
                requestChildData();
                break;
        }
    }
}
