/*
 * Shows one reading-dynamics entry in full, reusing the list fragment's item layout and adapters
 * with a one-row list. startAct puts the entry id in the arguments and opens this fragment inside
 * OneFragmentActivity. getArgumentsData reads that id back, and init makes the title bar visible.
 * getServerDate fetches the detail for that id and turns off load-more and pull-to-refresh, since
 * there is only one entry to show.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.R;
import com.tortelin.bean.DynamicsDetailResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */
@ItemLayout(R.layout.item_readdynamics_list)
public class ReadDynamicsDetailFragment extends ReadDynamicsClassListFragment {
    public static final String EXTRA_DYNAMICS_ID = "EXTRA_DYNAMICS_ID";
    /**
     * Starts empty and is set from the arguments in getArgumentsData; the request uses whatever
     * value this field holds when getServerDate runs.
     */
    String dynamicsId = "";

    public static void startAct(@NonNull Activity activity, @NonNull String dynamicsId) {
        if (activity == null) return;
        Bundle args = new Bundle();
        args.putString(EXTRA_DYNAMICS_ID, dynamicsId);
        OneFragmentActivity.startMe(activity, ReadDynamicsDetailFragment.class, args, true);
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
    }

    private void initTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitle("详情");
    }

    @Override
    protected void getArgumentsData() {
        dynamicsId = getArguments().getString(EXTRA_DYNAMICS_ID);
    }

    @Override
    protected void getServerDate(final int page) {
        ChildManager.get().getSelectedChild();
        // Only one record is ever loaded, so both scroll-triggered loading and swipe refresh are
        // switched off before the request is made.
        autoLoadMoreEnable = false;
        swipeRefresh.setEnabled(false);
        RemoteModel.instance().getReadDynamicsDetail(dynamicsId).subscribe(new Observer<DynamicsDetailResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(DynamicsDetailResponse response) {
                if (response != null && response.data != null) {
                    if (getPageNo() == 1) {
                        contentImageAdapterMap.clear();
                        commentsAdapterMap.clear();
                        stopPlayVioce();
                    }
                    // The single detail object is wrapped in a list because onDataResponse takes
                    // the same list shape that the paged feed uses.
                    List records = new ArrayList<>();
                    records.add(response.data);
                    onDataResponse(records);
                } else {
                    onDataResponse(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
