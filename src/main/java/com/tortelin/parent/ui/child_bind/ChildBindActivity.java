/*
 * Hosts the account-bind and info-bind fragments as a two-page pager tied to a two-tab layout, and
 * is always started for a result. When the launch carries extras the screen enters login mode. It
 * then hands the mode and the parent credentials to both fragments from onCreate, before their
 * views exist. Tab selection and page selection drive each other, and every activity result is
 * passed on to both fragments.
 */
package com.tortelin.parent.ui.child_bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;

/**
 * 儿童账号绑定Activity
 */
public class ChildBindActivity extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener,ViewPager.OnPageChangeListener {
    /**
     * Used both as launch extras keys and as the result extras keys the account fragment fills on
     * success.
     */
    public static final String KEY_PARENT_ACCOUNT="key_parent_account";
    public static final String KEY_PARENT_PASSWORD="key_parent_password";
    private TabLayout mTlChildBind;
    private ViewPager mVpChildBind;
    private TextView mLeftTab;
    private TextView mRightTab;
    private ChildBindFragmentAdapter mAdapter;
    private boolean isLogin=false;
    private String parentAccount;
    private String parentPassword;

    public static void launcher(Activity activity, int requestCode) {
        // Starting without extras leaves login mode off.
        activity.startActivityForResult(new Intent(activity, ChildBindActivity.class), requestCode);
    }

    /**
     * Any extras bundle switches on login mode, even when phone or password is null.
     */
    public static void launcher(Activity activity, int requestCode,String phone,String password) {
        Intent intent=new Intent(activity, ChildBindActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString(KEY_PARENT_ACCOUNT,phone);
        bundle.putString(KEY_PARENT_PASSWORD,password);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_bind);
        // Colors the status bar with the primary color and lets the library offset the action bar
        // below it.
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.colorPrimary).titleBar(R.id.cl_actionbar).init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTlChildBind = (TabLayout) findViewById(R.id.tl_child_bind);
        mVpChildBind = (ViewPager) findViewById(R.id.vp_child_bind);
        // The adapter holds both fragments up front (after a restore, the restored ones), so they
        // can be configured below before their views exist.
        mAdapter = new ChildBindFragmentAdapter(getSupportFragmentManager());
        mTlChildBind.addOnTabSelectedListener(this);
        mVpChildBind.addOnPageChangeListener(this);
        mVpChildBind.setAdapter(mAdapter);
        initTab();
        Bundle bundle=getIntent().getExtras();
        // getExtras returns null when no extras were put, which is what the plain launcher
        // produces.
        if (null!=bundle){
            isLogin=true;
            parentAccount=bundle.getString(KEY_PARENT_ACCOUNT);
            parentPassword=bundle.getString(KEY_PARENT_PASSWORD);
            mAdapter.getInfoBindFragment().setLogin(isLogin);
            mAdapter.getInfoBindFragment().setParentPhone(parentAccount);
            mAdapter.getInfoBindFragment().setParentPassword(parentPassword);
            mAdapter.getAccountBindFragment().setLogin(isLogin);
            mAdapter.getAccountBindFragment().setParentAccount(parentAccount);
            mAdapter.getAccountBindFragment().setParentPassword(parentPassword);
        }
    }

    private void initTab() {
        // The account tab is added first so tab position 0 matches page 0, the account fragment,
        // and position 1 matches the info fragment.
        TabLayout.Tab tab=mTlChildBind.newTab();
        View tabView=LayoutInflater.from(this).inflate(R.layout.tab_graded_library_grade, null);
        mLeftTab=(TextView)tabView.findViewById(R.id.tv_tab_title);
        mLeftTab.setText("账号绑定");
        tab.setCustomView(tabView);
        tab.select();
        mTlChildBind.addTab(tab);
        TabLayout.Tab tab1=mTlChildBind.newTab();
        View tabView1=LayoutInflater.from(this).inflate(R.layout.tab_graded_library_grade, null);
        mRightTab=(TextView)tabView1.findViewById(R.id.tv_tab_title);
        mRightTab.setText("信息绑定");
        tab1.setCustomView(tabView1);
        mTlChildBind.addTab(tab1);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab and page listeners call each other. The loop ends because reselecting a tab and
        // setting the page already shown do not fire selection again.
        mVpChildBind.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTlChildBind.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result this activity receives is passed to both fragments.
        mAdapter.getAccountBindFragment().onActivityResult(requestCode,resultCode,data);
        mAdapter.getInfoBindFragment().onActivityResult(requestCode,resultCode,data);
    }
}
