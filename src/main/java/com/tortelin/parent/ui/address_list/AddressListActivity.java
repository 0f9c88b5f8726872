/*
 * Shows the user's saved addresses in a pull-to-refresh list and keeps that list in step with the
 * address editor. Opening the screen starts a refresh. Its handler fetches the list remotely and
 * fills AddressListAdapter, while the status view follows the request's states. The add button and
 * each row's edit icon open AddressEditActivity. The result it returns is applied to the adapter
 * one row at a time in onActivityResult, rather than by reloading the whole list.
 */
package com.tortelin.parent.ui.address_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.address_edit.AddressEditActivity;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AddressListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private LoadingStatusView mLsvAddress;
    private SmartRefreshLayout mSrlAddress;
    private RecyclerView mRvAddress;
    /**
     * Holds the only copy of the rows shown here; every fetch, edit, deletion and addition in this
     * screen goes through it.
     */
    private AddressListAdapter mAddressListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        //沉浸式状态栏
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.cl_actionbar).init();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        //初始化控件
        mLsvAddress = findViewById(R.id.lsv_address_list);
        mSrlAddress = findViewById(R.id.srl_address_list);
        mRvAddress = findViewById(R.id.rv_address_list);
        mAddressListAdapter = new AddressListAdapter();
        mRvAddress.setLayoutManager(new LinearLayoutManager(this));
        mRvAddress.setAdapter(mAddressListAdapter);
        mSrlAddress.setOnRefreshListener(this);
        // The address request takes no page argument, so load-more is switched off and only
        // pull-down refresh is used.
        mSrlAddress.setEnableLoadMore(false);
        // Fires onRefresh through the listener set above, so the first load happens without any
        // user gesture.
        mSrlAddress.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_address:
                AddressEditActivity.insert(this);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each pull reloads the full list, and the result replaces the adapter's rows instead of
        // being appended to them.
        RemoteModel.instance().getAddressList()
                .compose(StatusTransformer.<AddressResponse>bindStatus(mLsvAddress))
                .subscribe(new Observer<AddressResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(AddressResponse addressResponse) {
                        // Ends the refresh animation before the rows are touched, so it stops
                        // whether the list is empty or not.
                        mSrlAddress.finishRefresh(true);
                        // An empty response switches the status view to its empty state and clears
                        // the adapter's rows.
                        if (addressResponse.data.isEmpty()) {
                            mAddressListAdapter.setDatas(addressResponse.data);
                            mLsvAddress.onEmptyData();
                        } else {
                            mAddressListAdapter.setDatas(addressResponse.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the pull as failed; rows from any earlier successful load stay on
                        // screen.
                        mSrlAddress.finishRefresh(false);
                        To.s("数据请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, as when the editor closes without setting one, is ignored,
        // because every value below is read from its extras.
        if (data == null) return;
        //获取数据
        AddressResponse.Data dataBean = data.getExtras().getParcelable("key_data");
        // Only the edit branch uses this row index; for a new address it is read but not applied.
        int index = data.getExtras().getInt("key_position");
        int action = data.getExtras().getInt("key_action");
        //5：编辑地址，3：新增地址
        if (requestCode == 5 && resultCode == RESULT_OK) {
            //3：删除，2：修改
            if (action == 3) {
                mAddressListAdapter.delete(index);
                // Removing the last row switches the status view to its empty state, matching what
                // an empty response does in onRefresh.
                if (mAddressListAdapter.isEmpty()) {
                    mLsvAddress.onEmptyData();
                }
            } else if (action == 2) {
                mAddressListAdapter.upDate(index, dataBean);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            mAddressListAdapter.addData(dataBean);
            // When the list was empty, the status view is switched back to success so the list
            // shows the newly added row.
            if (mLsvAddress.isEmptyData()) {
                mLsvAddress.onSuccess();
            }
        }
    }
}
