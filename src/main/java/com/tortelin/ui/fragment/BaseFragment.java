/*
 * Supplies the shared setup for the app's fragments. It inflates the view from a Layout annotation
 * or getLayoutId, binds ButterKnife, wires an optional title bar whose back button finishes the
 * activity, and creates a loading dialog. Subclasses register each RxJava Disposable through job;
 * onDestroyView disposes them all, cancels OkHttpUtils requests tagged with the class name and
 * unregisters the annotation receiver. Messages sent to the handler reach onHandleMsg. Permission
 * and activity results go on to the photo helper started by requestPhoto or requestMultiPhoto.
 * loadDialog exists only after onActivityCreated, so it cannot be shown earlier.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.net.HttpUtils;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.view.LoadStatusView;
import com.tortelin.view.TitleView;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements HttpUtils.HttpFrom {

    /**
     * Set in onCreateView and not cleared in this class, so subclasses test it to know whether a
     * view was created.
     */
    View rootView = null;
    /**
     * Simple name of the concrete subclass, usable as a log tag.
     */
    protected String TAG = getClass().getSimpleName();
    // 请求dialog
    protected LoadDialog loadDialog;
    // 状态管理
    LoadStatusView loadStatusView;
    // title_view
    TitleView titleView;
    //拍照
    protected RequestPhoto requestPhoto;
    protected AnnotationLocalReceiver receiver;

    /**
     * One per fragment instance; the messages it handles call onHandleMsg on this fragment, and
     * onDestroy drops any still queued.
     */
    protected BaseHandler h = new BaseHandler(this);

    /**
     * Filled by job and emptied in onDestroyView after each entry is disposed.
     */
    private List<Disposable> mDisposables = new ArrayList<>();

    public static class BaseHandler extends ALHandler<BaseFragment> {
        public BaseHandler(BaseFragment target) {
            super(target);
        }
        @Override
        public void hanldeMessage(Message msg, BaseFragment target) {
            // Exceptions from a subclass's onHandleMsg are caught and logged, so they do not
            // propagate out of message handling.
            try {
                target.onHandleMsg(msg);
            } catch (Exception e) {
                L.e(getClass().getSimpleName(), e);
            }
        }
    }

    protected void onHandleMsg(Message msg) {
    }

    public void job(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Layout layout = getClass().getAnnotation(Layout.class);
        // The Layout annotation takes precedence over getLayoutId; with neither, the id is 0 and
        // inflation throws.
        int layoutId = (layout != null) ? layout.value() : getLayoutId();
        rootView = inflater.inflate(layoutId, container, false);

        ButterKnife.bind(this, rootView);
        // Both views are optional; a layout without them leaves these fields null, which is why
        // titleView is checked before use.
        loadStatusView = rootView.findViewById(R.id.load_status_view);
        titleView = rootView.findViewById(R.id.title_view);
        if (titleView != null) {
            titleView.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 页面finish操作
                    Activity act = getActivity();
                    if (act != null) {
                        // A BaseActivity finishes through its own doFinish; any other activity
                        // gets a plain finish.
                        if (act instanceof BaseActivity) {
                            ((BaseActivity) act).doFinish();
                        } else {
                            act.finish();
                        }
                    }
                }
            });
        }
        // Bound once the view exists and unregistered in onDestroyView, so the receiver lives as
        // long as the view.
        receiver = AnnotationLocalReceiver.bind(this);
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs an attached activity, which is why the dialog is created here and not in a field
        // initializer.
        loadDialog = new LoadDialog(getActivity());
    }

    @Override
    public void startActivity(Intent intent) {
        // Launches through the host activity instead of the fragment's own startActivity.
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The slide-in-from-right transition is applied after every for-result launch.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops callbacks that would otherwise touch views that were just
        // destroyed.
        for (Disposable disposable : mDisposables) {
            disposable.dispose();
        }
        mDisposables.clear();
        OkHttpUtils.getInstance().cancelTag(getClass().getName());  // 整界面请求只用一个tag
        if (receiver != null)
            receiver.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and Runnable on this handler.
        if (h != null)
            h.removeCallbacksAndMessages(null);
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    /**
     * 拍照/相册
     *
     * @param requestPhotoCallback 回调
     */
    protected void requestPhoto(RequestPhoto.RequestPhotoCallback requestPhotoCallback) {
        // The helper is kept so the permission and activity results below can reach it; a later
        // call replaces the earlier helper.
        requestPhoto = new RequestPhoto(this, requestPhotoCallback).requestPhoto();
    }


    /**
     * 多选相册
     *
     * @param maxCount              最大数量
     * @param requestMultiPhotoCallback 回调
     */
    protected void requestMultiPhoto(int maxCount, RequestPhoto.RequestMultiPhotoCallback requestMultiPhotoCallback) {
        requestPhoto = new RequestPhoto(this, maxCount, requestMultiPhotoCallback).requestPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only when a photo request has been started; otherwise the result is ignored
        // here.
        if (requestPhoto != null)
            requestPhoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestPhoto != null)
            requestPhoto.onActivityResult(requestCode, resultCode, data);
    }
}
