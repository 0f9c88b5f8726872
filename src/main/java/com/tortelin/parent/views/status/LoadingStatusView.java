/*
 * Wraps at most one content child and swaps it with one of five status layouts. Every constructor
 * calls init, which reads any custom layout ids from the attributes and then inflates all five
 * status views up front. Each on* method attaches its status view the first time it is needed,
 * shows only that view and hides every other child, then records currentStatus. The is* queries
 * read currentStatus. onSuccess does the reverse: it hides all five status views and shows the
 * content.
 */
package com.tortelin.parent.views.status;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortelin.R;

/**
 * 根据网络状态框架化加载页面
 */
public class LoadingStatusView extends FrameLayout implements ILoadingStatus {

    /**
     * One shared params object makes every added status view fill this frame.
     */
    FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    @LayoutRes
    private int netUnavailableLayout = R.layout.view_net_unavailable_default;
    @LayoutRes
    private int request_fail_Layout = R.layout.view_request_fail_default;
    @LayoutRes
    private int emptyDataLayout = R.layout.view_empty_data_default;
    @LayoutRes
    private int businessErrorLayout = R.layout.view_business_error_default;
    @LayoutRes
    private int loadingLayout = R.layout.view_loading_default;

    /**
     * Stays 0, which is outside the LoadingStatus values, until the first on* call.
     */
    @LoadingStatus
    private int currentStatus;

    /**
     * These views are inflated without a parent, so getParent stays null until their on* method
     * adds them. That null check is the "not yet added" test.
     */
    private View mNetUnavailable, mRequestFail, mEmptyData, mBusinessError, mLoading;

    public LoadingStatusView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public LoadingStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public LoadingStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Children declared in XML are added only after the constructor returns, so
        // onFinishInflate repeats this check once they exist.
        if (getChildCount() > 1) {
            throw new RuntimeException("LoadingStatusView 只能添加一个子控件");
        }

        // Attributes must be read before inflating so that custom layouts replace the defaults.
        initAttr(attrs);

        // Inflating with a null root drops the status layout's own root layout params; the shared
        // params supply MATCH_PARENT when the view is added.
        mNetUnavailable = LayoutInflater.from(context).inflate(netUnavailableLayout, null);
        mRequestFail = LayoutInflater.from(context).inflate(request_fail_Layout, null);
        mEmptyData = LayoutInflater.from(context).inflate(emptyDataLayout, null);
        mBusinessError = LayoutInflater.from(context).inflate(businessErrorLayout, null);
        mLoading = LayoutInflater.from(context).inflate(loadingLayout, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children from XML are counted here; the status views added later by addView are
        // never checked against this limit.
        if (getChildCount() > 1) {
            throw new RuntimeException("LoadingStatusView 只能添加一个子控件");
        }
    }

    /**
     * 初始化属性
     */
    private void initAttr(@Nullable AttributeSet attrs) {
        // Without attributes, as with the single-argument constructor, the default layouts are
        // kept.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingStatusView);
        netUnavailableLayout = a.getResourceId(R.styleable.LoadingStatusView_lsv_net_unavailable_layout, R.layout.view_net_unavailable_default);
        request_fail_Layout = a.getResourceId(R.styleable.LoadingStatusView_lsv_request_fail_layout, R.layout.view_request_fail_default);
        emptyDataLayout = a.getResourceId(R.styleable.LoadingStatusView_lsv_empty_data_layout, R.layout.view_empty_data_default);
        businessErrorLayout = a.getResourceId(R.styleable.LoadingStatusView_lsv_business_error_layout, R.layout.view_business_error_default);
        loadingLayout = a.getResourceId(2, R.layout.view_loading_default);
        // The TypedArray is returned to the framework once the ids are read; it must not be used
        // after this.
        a.recycle();
    }

    @Override
    public void onSuccess() {
        // Shows every child that is not the net-unavailable, business-error, empty, request-fail or
        // loading view, which includes the wrapped content child, and hides those five.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (isSuccessView(childAt)) {
                childAt.setVisibility(VISIBLE);
            } else {
                childAt.setVisibility(GONE);
            }
        }
        // Recorded even when no content child exists, in which case the frame shows nothing.
        currentStatus = LoadingStatus.SUCCESS;
    }

    private boolean isSuccessView(View view) {
        // View does not override equals, so these are identity checks against the five inflated
        // status views.
        if (mNetUnavailable.equals(view)) {
            return false;
        }
        if (mBusinessError.equals(view)) {
            return false;
        }
        if (mEmptyData.equals(view)) {
            return false;
        }
        if (mRequestFail.equals(view)) {
            return false;
        }
        if (mLoading.equals(view)) {
            return false;
        }

        return true;
    }

    @Override
    public void onLoading() {
        // The view is added only once; later calls reuse the attached instance.
        if (mLoading.getParent() == null) {
            addView(mLoading, params);
        }

        // The loop also hides the content child and any status views already attached.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(childAt.equals(mLoading) ? VISIBLE : GONE);
        }
        currentStatus = LoadingStatus.LOADING;
    }

    @Override
    public void onNetUnavailable() {
        // Same pattern as onLoading: add on first use, then show only this view.
        if (mNetUnavailable.getParent() == null) {
            addView(mNetUnavailable, params);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(childAt.equals(mNetUnavailable) ? VISIBLE : GONE);
        }
        currentStatus = LoadingStatus.NET_UNAVAILABLE;
    }

    @Override
    public void onRequestFail() {
        if (mRequestFail.getParent() == null) {
            addView(mRequestFail, params);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(childAt.equals(mRequestFail) ? VISIBLE : GONE);
        }
        currentStatus = LoadingStatus.REQUEST_FAIL;
    }

    @Override
    public void onEmptyData() {
        // Same pattern: attach lazily, then show only the empty-data view over the content.
        if (mEmptyData.getParent() == null) {
            addView(mEmptyData, params);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(childAt.equals(mEmptyData) ? VISIBLE : GONE);
        }
        currentStatus = LoadingStatus.EMPTY_DATA;
    }

    @Override
    public void onBusinessError() {
        if (mBusinessError.getParent() == null) {
            addView(mBusinessError, params);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(childAt.equals(mBusinessError) ? VISIBLE : GONE);
        }
        currentStatus = LoadingStatus.BUSINESS_ERROR;
    }

    /**
     * Reflects only the last on* call; nothing here checks which children are actually visible.
     */
    @LoadingStatus
    @Override
    public int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public boolean isSuccess() {
        return currentStatus == LoadingStatus.SUCCESS;
    }

    @Override
    public boolean isNetUnavailable() {
        return currentStatus == LoadingStatus.NET_UNAVAILABLE;
    }

    @Override
    public boolean isRequestFail() {
        return currentStatus == LoadingStatus.REQUEST_FAIL;
    }

    @Override
    public boolean isEmptyData() {
        return currentStatus == LoadingStatus.EMPTY_DATA;
    }

    @Override
    public boolean isBusinessError() {
        return currentStatus == LoadingStatus.BUSINESS_ERROR;
    }

    @Override
    public boolean isLoading() {
        return currentStatus == LoadingStatus.LOADING;
    }

    @Override
    public void retryListener(OnClickListener onClickListener) {
    }
}
