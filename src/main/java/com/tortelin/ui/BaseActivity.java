/*
 * Base screen that the other activities extend: it locks portrait orientation, creates the loading
 * dialog, and sets the content view from the `@Layout` annotation, optionally wrapped in a
 * swipe-to-close container. After any content view is set, it looks up the shared title and
 * load-status views and binds annotated fields. It routes every close through `doFinish`/`finish`
 * so the exit animation plays and the activity manager's list is updated. On destroy it releases
 * the subscriptions registered through `job`, pending handler messages, tagged HTTP requests and
 * the local receiver. It also forwards permission and activity results to the current photo
 * request.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.framework.util.LeakUtil;
import com.tortelin.framework.view.swipeback.SwipeBackFrameLayout;
import com.tortelin.manager.ActivityManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.view.LoadStatusView;
import com.tortelin.view.TitleView;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements HttpUtils.HttpFrom{

    protected AnnotationLocalReceiver receiver;
    public TitleView titleView;
    /**
     * 初始化加载成功与失败布局
     */
    LoadStatusView loadStatusView;
    public LoadDialog loadDialog;
    /**
     * Subscriptions registered through `job`; `onDestroy` disposes each of them.
     */
    private List<Disposable> mDisposables = new ArrayList<Disposable>();
    /**
     * Simple name of the runtime subclass, not of `BaseActivity`.
     */
    public String TAG = this.getClass().getSimpleName();
    /**
     * Call this from `onSubscribe` so the subscription is disposed when the activity is destroyed.
     */
    public void job(Disposable disposable) {
        mDisposables.add(disposable);
    }


    /**
     * Passes each message to `onHandleMsg` of the referenced activity and logs any exception, so a
     * failing subclass handler does not throw out of message dispatch.
     */
    public static class BaseHandler extends ALHandler<BaseActivity> {

        public BaseHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void hanldeMessage(Message msg, BaseActivity reference) {
            try {
                reference.onHandleMsg(msg);
            } catch (Exception e) {
                L.e(getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Shared handler for subclasses; `onDestroy` removes all of its pending callbacks and
     * messages.
     */
    public BaseHandler h = new BaseHandler(BaseActivity.this);
    public SwipeBackFrameLayout swipeBackFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadDialog = new LoadDialog(this);
        // Runs after `loadDialog` exists and before the receiver is bound, so subclasses see bound
        // views and the dialog once `super.onCreate` returns.
        injectLayout();
        //广播接收器
        receiver = AnnotationLocalReceiver.bind(this);
    }

    protected void injectLayout() {
        // The annotation is read from the runtime subclass; when it is absent, nothing is set and
        // the subclass must call `setContentView` itself.
        Layout layout = this.getClass().getAnnotation(Layout.class);
        if (layout == null) return;
        if (layout.isSwipeBack()) {
            setSwipeBackContentView(layout.value());
        } else {
            setContentView(layout.value());
        }
    }

    /**
     * Both overloads run `afterSetContentView`, so title, status view and field binding happen
     * however the content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    public void setSwipeBackContentView(@LayoutRes int layoutID) {
        // The layout is inflated with no parent and wrapped; `swipeBackFrameLayout` stays null
        // unless this method is used.
        swipeBackFrameLayout = new SwipeBackFrameLayout(this, LayoutInflater.from(this).inflate(layoutID, null));
        // Both -1 values mean MATCH_PARENT, so the wrapper fills the window.
        swipeBackFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        swipeBackFrameLayout.setCallback(new SwipeBackFrameLayout.Callback() {
            @Override
            public void onShouldFinish() {
                // A completed swipe closes the screen the same way as the back button.
                doFinish();
            }
        });
        setContentView(swipeBackFrameLayout);
        afterSetContentView();
    }

    private void afterSetContentView() {
        // Runs first so status-bar setup sees the new content.
        initState();
        // Both lookups may return null when the layout lacks these ids; only `titleView` is
        // checked here.
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        titleView = (TitleView) this.findViewById(R.id.title_view);
        if (titleView != null) {
            titleView.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinish();
                }
            });
        }

        // Binding comes last, after the common views are found, so annotated fields are valid once
        // any content view is set.
        ButterKnife.bind(this);
    }

    /**
     * 初始化沉浸状态栏(需要在setContentView之后调用)
     */
    protected void initState() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with `onPause` to report the screen's visible period to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        ActivityManager am = ActivityManager.get();
        int activitySize = am.runningActivityList.size();
        // Only when this is `MainActivity` and it is the sole running activity does back send the
        // user to the home screen instead of closing it. For example, two running activities, or
        // any other class, leads to `doFinish`.
        if (activitySize > 1 || !getClass().getSimpleName().equals
                (MainActivity.class.getSimpleName())) {
            doFinish();
        } else {
            try {
                Intent i = new Intent(Intent.ACTION_MAIN);
                // A home intent is started from an activity context but targets another task,
                // hence `NEW_TASK`.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            } catch (Exception e) {
                // If the home screen cannot be started, the task is moved back; if even that
                // fails, the activity is closed.
                if (!moveTaskToBack(true)) {
                    doFinish();
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from a subclass, including the home intent above, uses the slide-from-right
        // animation.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void doFinish() {
        // From Lollipop on, the entry transition is reversed before finishing; older versions
        // finish directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        /**
         * 退出Activity时也移除
         */
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
        // Keeps the running-activity list used by `onBackPressed` accurate.
        ActivityManager.get().removeActivity(this);
    }


    /**
     * 结束时释放订阅、弹窗、请求和Handler消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // The list is not cleared here, and the activity is not reused after destroy.
        for (Disposable disposable : mDisposables) {
            disposable.dispose();
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        //移除请求
        OkHttpUtils.getInstance().cancelTag(getClass().getName());
        //移除延时消息
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        //修复华为手机的内存泄漏
        LeakUtil.fixHuaWeiLeak();
        //解除注册
        if (receiver != null) {
            // Releases the receiver bound in `onCreate`.
            receiver.unregister();
        }
    }


    /**
     * Hook for subclasses, called from `BaseHandler`; the default ignores messages.
     */
    protected void onHandleMsg(Message msg) {

    }

    //---------------相册-相机功能--------------------------

    protected RequestPhoto requestPhoto;

    protected void requestPhoto(RequestPhoto.RequestPhotoCallback requestPhotoCallback) {
        // Each new request replaces the previous helper, so only the latest one receives forwarded
        // results.
        requestPhoto = new RequestPhoto(this, requestPhotoCallback).requestPhoto();
    }

    protected void requestMultiPhoto(int num, RequestPhoto.RequestMultiPhotoCallback requestPhotoCallback) {
        requestPhoto = new RequestPhoto(this, num, requestPhotoCallback).requestPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPhoto != null) {
            // Forwarded after the framework handles the result, so photo permission prompts can
            // continue.
            requestPhoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Subclasses overriding this must call super, otherwise photo results never reach
     * `requestPhoto`.
     */
    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestPhoto != null) {
            requestPhoto.onActivityResult(requestCode, resultCode, data);
        }
    }
}
