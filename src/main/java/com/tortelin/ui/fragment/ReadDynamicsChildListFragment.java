/*
 * Shows the reading-dynamics list for one child, reusing the class list screen's layout, adapters
 * and paging from the parent fragment and replacing only the data request. getInstance packs
 * grade, class and child ids into the arguments. init adds a top divider after the parent's setup.
 * getServerDate fetches a page for the child currently selected in ChildManager and hands the
 * records to onDataResponse, or calls loadError on failure.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;

import com.tortelin.R;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 动态列表
 */
@ItemLayout(R.layout.item_readdynamics_list)
public class ReadDynamicsChildListFragment extends ReadDynamicsClassListFragment {

    /**
     * The ids go into the fragment's arguments Bundle, so Android keeps them if the fragment is
     * recreated.
     */
    public static ReadDynamicsChildListFragment getInstance(String childId, int gradeId, int classId) {
        ReadDynamicsChildListFragment fragment = new ReadDynamicsChildListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("GRADE_ID", gradeId);
        bundle.putInt("CLASS_ID", classId);
        bundle.putString("CHILD_ID", childId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        setDynamicsTopDivider();
    }

    @Override
    protected void getServerDate(final int page) {
        // The page requested comes from getPageNo(), not the page parameter, and the child id
        // comes from ChildManager's selected child, not from the CHILD_ID argument.
        RemoteModel.instance().getReadDynamicsChild(getPageNo(), String.valueOf(ChildManager.get().getSelectedChild().id)).subscribe(new Observer<ReadDynamicsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ReadDynamicsResponse response) {
                // A null response or an empty record list is passed on as null, which leaves the
                // no-data case to the parent.
                if (response != null && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                    // On page 1 the cached per-item image and comment adapters are cleared and
                    // voice playback is stopped, because a refresh replaces every row they were
                    // tied to.
                    if (getPageNo() == 1) {
                        contentImageAdapterMap.clear();
                        commentsAdapterMap.clear();
                        stopPlayVioce();
                    }
                    onDataResponse(response.data.records);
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
