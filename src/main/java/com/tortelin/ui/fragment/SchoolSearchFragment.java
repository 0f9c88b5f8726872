/*
 * Searches schools by name and returns the chosen one to the activity that started it. startAct
 * opens it inside OneFragmentActivity for a result. Each search page comes from
 * RemoteModel.searchSchool with the current key and page number and goes to onDataResponse.
 * Tapping a row puts the School under EXTRA_DATA, sets RESULT_OK and finishes the host activity.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.SchoolListResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.ResourceUtils;
import com.tortelin.view.DividerDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@ItemLayout(R.layout.item_search_school)
public class SchoolSearchFragment extends BaseSearchFragment<SchoolListResponse.School> {
    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static void startAct(@NonNull Activity ctx, int requestCode) {
        // Returns quietly when no activity is given.
        if (ctx == null) return;
        OneFragmentActivity.startMeForResult(ctx, SchoolSearchFragment.class, null, requestCode, true);
    }

    @Override
    protected void init() {
        super.init();
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        recyclerView.addItemDecoration(new DividerDecoration());
        // Empty results show a message saying the school is not registered, instead of the default
        // no-data text.
        loadStatusView.setNoDataText("抱歉，该学校尚未在书香平台注册");
        et_search.setHint("您是在什么学校呢？");
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull SchoolListResponse.School school) {
        // The base handler runs first; then the row's School becomes the activity result, and the
        // caller reads it from EXTRA_DATA.
        super.onItemClick(adapter, view, school);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, school);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void getServerDate(int pageNo) {
        // The pageNo argument is not used, because getPageNo() supplies the page; a reply without
        // a data body is passed on as null.
        RemoteModel.instance().searchSchool(searchKey, getPageNo()).subscribe(new Observer<SchoolListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(SchoolListResponse response) {
                if (response.data != null) {
                    onDataResponse(response.data.result);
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

    @Override
    protected void convertItem(BaseViewHolder holder, SchoolListResponse.School school) {
        holder.setText(R.id.tv_school_name, school.orgName);
    }

    @Override
    protected int setPageSize() {
        // Thirty schools per server page.
        return 30;
    }
}
