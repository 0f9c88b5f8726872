/*
 * Lists the selected child's unfinished reading tasks so one can be chosen. startAct opens it with
 * a flag telling whether the user came in from the tomato timer. init stores that flag in
 * isTomatoEntry and builds a header. getServerDate resolves the child through ChildManager and
 * requests tasks from RemoteModel with a type argument that depends on the flag. On the tomato
 * path, page 1 gets a made-up "我在自由阅读" row at index 0. convertItem and onItemClick both treat that
 * first row specially: it shows a fixed image and asks whether to keep reading. Other rows open
 * RecordVoiceNoteActivity for the task id and close this screen.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;
import com.tortelin.ui.TomatoTimeActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 描述: 番茄钟选择图书列表页面
 */

@ItemLayout(R.layout.item_tomato_choice_book)
public class TomatoSelectBookListFragment extends BaseListFragment<ReadTaskResponse.TaskBean> {


    /**
     * Bundle key written by startAct and read back in init.
     */
    public static final String EXTRA_IS_TOMATO_ENTRY = "EXTRA_IS_TOMATO_ENTRY";
    private ChildListResponse.Child selectChild;
    private boolean isTomatoEntry = false;// 是否番茄钟入口进入的

    /**
     * A bundle is always built here, so init always finds arguments when the screen is opened this
     * way.
     */
    public static void startAct(@NonNull Activity activity, boolean entryFromTomato) {
        if (activity == null) return;

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_TOMATO_ENTRY, entryFromTomato);

        OneFragmentActivity.startMe(activity, TomatoSelectBookListFragment.class, bundle, true);
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
        initHeader();
        // The no-data text is set only when arguments exist, and isTomatoEntry stays false without
        // them.
        if (getArguments() != null) {
            isTomatoEntry = getArguments().getBoolean(EXTRA_IS_TOMATO_ENTRY, false);
            loadStatusView.setNoDataText("暂无未完成的任务!");
        }
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        // Thin divider between rows, inset 17dp on the left to match the header text padding.
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(17), 0, R.color.diviver));
    }

    private void initTitle() {
        titleView.setTitle("请选择图书").noTranslucentStatus().bottomDividerVisiable();
    }

    private void initHeader() {
        TextView tv = new TextView(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and wraps its
        // text height.
        tv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        tv.setTextSize(13.5f);
        int padding = DensityUtils.dp2px(10);
        tv.setPadding(DensityUtils.dp2px(17), padding, padding, padding);
        tv.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        tv.setText("未完成的图书");
        rl_header.addView(tv);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull ReadTaskResponse.TaskBean data) {
        // Outside the tomato path every row, including index 0, opens its task directly. No dialog
        // is shown and no SpUtils flags are set.
        if (!isTomatoEntry) {
            RecordVoiceNoteActivity.startMe(getActivity(), String.valueOf(data.id), false);
            getActivity().finish();
            return;
        }


        //点击第一个item，询问是否继续阅读
        if (this.data.indexOf(data) == 0) {
            // Index 0 here is the made-up free-reading row. "是的" starts TomatoTimeActivity and
            // closes this screen; "不了" closes every activity except the main one.
            new AlertDialog(getActivity()).setTitle("要继续阅读吗？").setPositiveButton("是的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getActivity(), TomatoTimeActivity.class));
                    getActivity().finish();
                }
            }).setNegativeButton("不了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityManager.get().finishAllActivityButMain();
                }
            }).show();

        } else {

            if (data != null) {
                // Both flags are written before RecordVoiceNoteActivity starts: one marks the
                // tomato choice screen as the origin, the other resets the added-note flag to
                // false.
                SpUtils.putBoolean("is_from_tomato_choice_book", true);//番茄钟页面触发进入
                SpUtils.putBoolean("is_have_add_note_from_tomato_choice_book", false);

                RecordVoiceNoteActivity.startMe(getActivity(), String.valueOf(data.id), false);
                getActivity().finish();
            }

        }
    }

    @Override
    protected void getServerDate(int page) {
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {

                // selectChild is kept so the request below can read the class id and child id from
                // it.
                if (child != null) {
                    selectChild = child;
                    // Every argument is sent as a string. The third is "6" on the tomato path and
                    // "1" otherwise, and page number and size come from the base list.
                    RemoteModel.instance().getReadTaskInfo(selectChild.clzId + "", "1",
                            isTomatoEntry ? "6" : "1", getPageNo() + "", getPageSize() + "",
                            "" + selectChild.id).subscribe(new Observer<ReadTaskResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            job(d);
                        }

                        @Override
                        public void onNext(ReadTaskResponse response) {
                            if (response.code == 100 && response.data != null && response.data.records != null && response.data.records.size() > 0) {

                                // The made-up row is added only on page 1, so later pages are not
                                // shifted. It has only bookName set, and the header is shown along
                                // with it.
                                if (isTomatoEntry && getPageNo() == 1) {
                                    //头部布局添加
                                    ReadTaskResponse.TaskBean taskBean = new ReadTaskResponse.TaskBean();
                                    taskBean.bookName = "我在自由阅读";
                                    response.data.records.add(0, taskBean);
                                    rl_header.setVisibility(View.VISIBLE);
                                }
                                onDataResponse(response.data.records);
                            } else {
                                // Success needs code 100 and at least one record. Otherwise the
                                // header is hidden on page 1, and no data is reported.
                                if (getPageNo() == 1) {
                                    rl_header.setVisibility(View.GONE);
                                }
                                onDataResponse(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed first page hides the header so it does not sit above the
                            // error view.
                            if (getPageNo() == 1) {
                                rl_header.setVisibility(View.GONE);
                            }
                            loadError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    loadError();
                    // With no child the list shows its error state and a toast explains why.
                    To.s("获取孩子数据失败");
                }
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ReadTaskResponse.TaskBean item) {
        ImageView imageView = helper.getView(R.id.iv_tomato_item_pic);
        String url = item.bookCoverUrl;
        // On the tomato path position 0 holds the made-up row, which has no cover URL, so a fixed
        // drawable is shown instead of loading an image.
        if (isTomatoEntry && helper.getLayoutPosition() <= 0) {
            imageView.setImageResource(R.drawable.tomato_choice_book_pc);
        } else {
            ImageLoader.load(this, url, imageView);
        }

        helper.setText(R.id.tv_tomato_item_title, item.bookName);
    }
}
