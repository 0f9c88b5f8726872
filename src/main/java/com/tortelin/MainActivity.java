/*
 * Runs the app's main screen: a side-menu container wrapping a four-page ViewPager of fixed
 * fragments, switched by four tab views. onCreate builds the side view, fills the pager and tabs,
 * asks for the overlay permission and starts several libraries and a child-list request. Tab
 * clicks, page-change callbacks and onStart share the fragments and tabViews arrays and the index
 * field. The bound tab fields must be set before initViewPagerData copies them into tabViews.
 * Every fragment must implement OnFragmentShowListener, because onClick and onStart cast to it.
 */
package com.tortelin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.QbSdk;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.WindowBannerResponse;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.fragment.home.HomeFragment;
import com.tortelin.parent.ui.fragment.parent.ParentFragment;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.TomatoClockActivity;
import com.tortelin.ui.fragment.ParentalFragment;
import com.tortelin.ui.fragment.ReadFragment;
import com.tortelin.util.JPushUtils;
import com.tortelin.util.MediaLoader;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.view.MainSideView;
import com.tortelin.view.OnFragmentShowListener;
import com.tortelin.view.TabView;
import com.tortelin.view.dialog.BannerDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MainActivity extends BaseActivity {
    public static final String EXTRA_NEED_REFRESH_USER = "EXTRA_NEED_REFRESH_USER";

    @Bind(R.id.tv_main_item1)
    TabView tv_main_item1;
    @Bind(R.id.tv_main_item2)
    TabView tv_main_item2;
    @Bind(R.id.tv_main_item3)
    TabView tv_main_item3;
    @Bind(R.id.tv_main_item4)
    TabView tv_main_item4;//我的
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    private TabView[] tabViews;
    private Fragment[] fragments;

    /**
     * Holds the selected page, 0 to 3; only onPageSelected writes it, and onStart and
     * onPageSelected read it.
     */
    public int index = 0;

    /**
     * On KitKat the status bar only becomes translucent; on Lollipop and later that flag is
     * cleared again and a transparent status bar is drawn instead, with content laid out beneath
     * it.
     */
    @Override
    protected void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容延伸到状态栏下方
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Public so other classes can reach the side menu; onPageSelected sets whether it may be
     * dragged open, and onBackPressed closes it first.
     */
    public MainSideView sideView;
    private static final int REQUEST_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The side view wraps the activity_main layout and becomes the content view in place of
        // the bare layout.
        sideView = new MainSideView(this,R.layout.activity_main);
        setContentView(sideView);

        // Must run before onStart, which indexes into fragments.
        initViewPagerData();
        /**
         * 检查权限: from Android 6 the overlay permission is not granted by a runtime request but
         * in the system's "display over other apps" settings.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the system settings screen for this package; the user's choice is not read
            // back here.
            if (!Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
            // Before Android 6 the request's result reaches onRequestPermissionsResult, which only
            // forwards it to the superclass.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.SYSTEM_ALERT_WINDOW}, REQUEST_PERMISSION_CODE);
        }

        //删除故事列表筛选条件
        SpUtils.remove("SLEEP_STORY_LIST_FILTER_INFO");

        //开启Jpush服务
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                JPushUtils.initJPush();
            }
        }, 1000);

        //x5初始化 手动调用初始化
        QbSdk.initX5Environment(YdjyApplication.getAppContext(),null);

        //请求一次孩子列表，获取默认选中的孩子ID
        ChildManager.get().requestChildList(new ChildManager.OnRequestChildCallback(this) {
            // The callback discards the response, so this activity takes nothing from the request
            // directly.
            @Override
            public void onCallback(@Nullable ChildListResponse resp) {
            }
        });
        //NoHttp
        NoHttp.initialize(this);
        // MediaLoader is given to Album as its image loader.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new MediaLoader()).build());
    }

    /**
     * Uses the selected child's id, or 0 when no child is selected, and shows the banner dialog
     * only when both the image and the link are non-empty, while the title may be empty. A
     * response with an image but an empty link shows nothing, and because onError and onComplete
     * do nothing, a failed request also shows nothing.
     */
    private void requestWindowBanner() {
        ChildListResponse.Child selectedChild = ChildManager.get().getSelectedChild();
        int selectChildId = selectedChild != null?selectedChild.id:0;
        RemoteModel.instance().getWindowBanner(selectChildId).subscribe(new Observer<WindowBannerResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(WindowBannerResponse resp) {
                if(resp!=null&&resp.data!=null&&!StringUtils.isEmpty(resp.data.index_bombscreen_img)&&!StringUtils.isEmpty(resp.data.index_bombscreen_href)){
                    new BannerDialog(MainActivity.this).show(resp.data.index_bombscreen_img,resp.data.index_bombscreen_href,resp.data.index_bombscreen_title);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each tab jumps to its page without a smooth scroll, tells that fragment it is shown,
     * animates the tab, and resets the status bar: dark text on pages 0 to 2, light text on page
     * 3.
     */
    @OnClick({R.id.tv_main_item1, R.id.tv_main_item2, R.id.tv_main_item3, R.id.tv_main_item4})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_item1:
                // Checked before setCurrentItem, so it sees the page from before the tap: tapping
                // the first tab while on page 0 refreshes HomeFragment, while tapping it from page
                // 2 only switches pages.
                if (fragments != null && fragments.length > 0 && viewpager.getCurrentItem() == 0) {
                    ((HomeFragment) fragments[0]).refresh();
                }
                // When the page really changes, the pager calls onPageSelected, which updates
                // index and the tab alphas; this method does not touch them itself.
                viewpager.setCurrentItem(0, false);
                ((OnFragmentShowListener) fragments[0]).onShow();
                tv_main_item1.startSelectedAnim();
                ImmersionBar.with(this).reset().statusBarDarkFont(true).init();
                break;
            case R.id.tv_main_item2:
                viewpager.setCurrentItem(1, false);
                tv_main_item2.startSelectedAnim();
                ((OnFragmentShowListener) fragments[1]).onShow();
                ImmersionBar.with(this).reset().statusBarDarkFont(true).init();
                break;
            case R.id.tv_main_item3:
                viewpager.setCurrentItem(2, false);
                tv_main_item3.startSelectedAnim();
                ((OnFragmentShowListener) fragments[2]).onShow();
                ImmersionBar.with(this).reset().statusBarDarkFont(true).init();
                break;
            case R.id.tv_main_item4:
                viewpager.setCurrentItem(3, false);
                tv_main_item4.startSelectedAnim();
                ((OnFragmentShowListener) fragments[3]).onShow();
                ImmersionBar.with(this).reset().statusBarDarkFont(false).init();
                break;
        }
    }

    /**
     * Runs after onCreate, so fragments is set, and index names the page that was showing when the
     * activity was last stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //通知当前显示的fragment
        ((OnFragmentShowListener) fragments[index]).onShow();

        /**
         * 番茄闹钟已完成时，打开番茄闹钟页面
         */
        if (AcM.get().isLogin() && SpUtils.getBoolean("SPKEY_TOMATO_FINISH" + AcM.get().getUser().appUserVo.userId, false)){
            // The flag key is per user, the prefix joined with the user id, so id 42 reads
            // SPKEY_TOMATO_FINISH42, and a missing key counts as false. getUser is reached only
            // after isLogin has returned true.
            TomatoClockActivity.startMe(this,15);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates the four fragments once and passes the same instances to the adapter, and pairs
     * tabViews with them by index, so both arrays must keep the same order and length.
     */
    private void initViewPagerData() {
        fragments = new Fragment[]{new HomeFragment(), new ReadFragment(),new ParentalFragment(),new ParentFragment()};

        tabViews = new TabView[]{tv_main_item1, tv_main_item2,tv_main_item3,tv_main_item4};

        // A limit of 4 covers the three pages beside any selected page, so once created all four
        // fragments stay alive as the user switches tabs.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            // This destroyItem overload takes a View and does nothing; the ViewGroup overload
            // above defers to the superclass.
            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page and positionOffset runs from 0 to 1 toward the next
                // one. Halfway from page 1 to page 2 gives tab 1 an alpha of 0.5 and tab 2 an
                // alpha of 0.5. The bound check stops page 3 from reaching past the array.
                tabViews[position].setForeAlpha(1 - positionOffset);
                if (position + 1 < tabViews.length) {
                    tabViews[position + 1].setForeAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The side menu may be dragged open only while page 0 is selected.
                sideView.isMoveOpenable = position == 0;
                // Dims the old tab before lighting the new one, so reselecting the same page still
                // leaves that tab at 1, where the reverse order would leave it at 0.
                tabViews[index].setForeAlpha(0f);
                tabViews[position].setForeAlpha(1f);
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //切换到我的页面
    public void switchMeFragment(){
        // Goes through onClick, so the fourth tab gets the same animation, fragment notification
        // and light status bar as a real tap.
        if(tv_main_item4!=null&&fragments[3]!=null){
            this.onClick(tv_main_item4);
        }
    }

    //切换到首页
    public void switchHomeFragment(){
        if(tv_main_item1!=null&&fragments[2]!=null){
            // Only moves the pager, so the tab alpha and index change through onPageSelected, but
            // the fragment gets no onShow call and the status bar is left as it was.
            viewpager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onBackPressed() {
        // An open side menu takes the back press; only a closed one lets the activity finish.
        if (sideView.isOpened()) {
            sideView.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
