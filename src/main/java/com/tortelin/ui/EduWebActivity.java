/*
 * Shows a news article whose HTML body is fetched by id instead of loaded from an address. startMe
 * puts the id in a Bundle and opens the base web page at about:blank with a fixed title. onCreate
 * then calls requestData, which shows the refresh spinner, asks RemoteModel for the detail and
 * writes the returned content into the web view. Pull-to-refresh clears the cache and repeats the
 * request, and a failed request offers a retry-or-exit dialog.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.bean.InfoDetailsResponse;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EduWebActivity extends BaseWebActivity {
    private static final String EXTRA_EDU_ID = "EXTRA_EDU_ID";

    public static void startMe(@NonNull Activity activity, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EDU_ID, id);
        BaseWebActivity.startMe(new StartParams(activity).setTo(EduWebActivity.class).extraData(bundle).title("资讯详情").url("about:blank").straightBack(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because requestData uses swipe_refresh and webview from the
        // base activity.
        requestData();
    }

    private void requestData() {
        swipe_refresh.setRefreshing(true);
        // A missing extra yields id 0, and the request is still sent with it.
        RemoteModel.instance().getEduInfoDetail(getIntent().getIntExtra(EXTRA_EDU_ID, 0)).subscribe(new Observer<InfoDetailsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(InfoDetailsResponse value) {
                swipe_refresh.setRefreshing(false);
                // Content is shown only for a non-null reply with code 100 and non-empty content;
                // any other reply gets a toast, and the spinner is already stopped.
                if (value != null && 100 == value.code && value.data != null && !StringUtils.isEmpty(value.data.content))
                    webview.loadDataWithBaseURL(
                            "",
                            value.data.content, "", "utf-8","");
                else To.s("业务逻辑错误");
            }

            @Override
            public void onError(Throwable e) {
                swipe_refresh.setRefreshing(false);
                // Any error from the request lands here; the dialog either retries the same id or
                // closes the page.
                showErrorDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the cache, then refetches the same id taken from the intent.
        clearCache();
        requestData();
    }

    private void showErrorDialog() {
        new AlertDialog(this).setMsg("请求失败，点击重试").setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }
}
