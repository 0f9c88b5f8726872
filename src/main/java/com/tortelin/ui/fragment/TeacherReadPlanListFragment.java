/*
 * Shows the selected child's teacher-recommended book packages as a list, opened through startAct
 * inside OneFragmentActivity. BaseListFragment drives loading and binding. getServerDate first
 * asks ChildManager for the selected child, then calls RemoteModel with that child's loginNo,
 * gradeDsid and clzId and passes the returned data to onDataResponse. convertItem fills each row,
 * and onItemClick opens ReadPlanBookListFragment with the row's id and tpub. A missing child, a
 * response code other than 100, or a stream error all end in loadError.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ReadDynamicsHeadResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/*
 * 老师推荐书单
 */

@ItemLayout(R.layout.item_teacher_readplan_list)
public class TeacherReadPlanListFragment extends BaseListFragment<ReadDynamicsHeadResponse.Data> {


    public static void startAct(@NonNull Activity activity) {
        // A null activity is ignored quietly instead of starting the host, even though the
        // parameter is marked NonNull.
        if (activity == null) return;
        OneFragmentActivity.startMe(activity, TeacherReadPlanListFragment.class, null, true);
    }

    @Override
    protected void init() {
        super.init();

        titleView.setTitle("老师推荐书单");
        titleView.diviver_bottom.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
    }

    @Override
    protected int setPageSize() {
        // getServerDate ignores its page argument and fetches the whole set for the child in one
        // call, so the page size is reported as Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void getServerDate(int page) {

        // The child is resolved through a callback tied to this fragment, so the network request
        // can only start once that callback fires.
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(TeacherReadPlanListFragment.this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                // With no selected child there are no ids to query with, so the list goes straight
                // to its error state.
                if (child == null) {
                    loadError();
                    return;
                }

                RemoteModel.instance().getReadDynamicsHead(child.loginNo, child.gradeDsid, child.clzId)
                        .subscribe(new Observer<ReadDynamicsHeadResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription is handed to job before any item arrives.
                                job(d);
                            }

                            @Override
                            public void onNext(ReadDynamicsHeadResponse response) {
                                // A null response or any code other than 100 is sent through
                                // onError, so both failure paths share the single loadError call.
                                if (response == null || response.code != 100) {
                                    onError(new Exception("code != 100 or data is empty"));
                                    return;
                                }

                                TeacherReadPlanListFragment.this.onDataResponse(response.data);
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
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull ReadDynamicsHeadResponse.Data data) {
        // The row's id and tpub are the only values carried to the book list screen.
        ReadPlanBookListFragment.startAct(getActivity(), data.id, data.tpub);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ReadDynamicsHeadResponse.Data item) {

        ImageLoader.load(TeacherReadPlanListFragment.this, item.coverUrl, (ImageView) helper.getView(R.id.iv_book_cover));
        helper.setText(R.id.tv_title, item.bookBagName);
        // createDate is turned into display text by TimeUtils.getFriendlyTime each time a row is
        // bound; this screen keeps no cache.
        helper.setText(R.id.tv_date, TimeUtils.getFriendlyTime(item.createDate));
    }
}
