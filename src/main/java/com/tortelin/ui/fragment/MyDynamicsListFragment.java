/*
 * Shows a list of reading dynamics for the currently selected child, in one of two modes chosen by
 * a boolean argument passed through startAct. In init the argument is read, spacing and the
 * divider are set up, swipe refresh is turned off and the bubble counters are cleared. In the "new
 * dynamics" mode a footer is added whose click switches requests to older messages. getServerDate
 * first resolves the selected child and then calls getReadDynamics with flags that depend on the
 * mode and on isLoadOldMore. The fragment itself is the Observer of that request, so onNext,
 * onError and onSubscribe receive each result, and convertItem binds each row according to its
 * replyType.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.MyDynamicsReponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.BubbleManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@ItemLayout(value = R.layout.item_my_dynamics_list)
public class MyDynamicsListFragment extends BaseListFragment<MyDynamicsReponse.Dynamics> implements Observer<MyDynamicsReponse> {

    private static final String EXTRA_NEW_DYNAMICS = "EXTRA_NEW_DYNAMICS";
    /**
     * Computed once when the fragment is constructed and used as the fixed square size of
     * replyType 4 image stamps in convertItem.
     */
    private final int dp40 = DensityUtils.dp2px(40f);
    /**
     * 是否最新动态列表
     */
    private boolean isNewDynamics = false;
    /**
     * Set to true only by the footer click and never reset in this class. Once true, getServerDate
     * takes the older-messages branch and onNext no longer disables load more.
     */
    private boolean isLoadOldMore = false;

    /**
     * Stores the mode under EXTRA_NEW_DYNAMICS, which getArgumentsData reads back during init; a
     * null activity starts nothing.
     */
    public static void startAct(@NonNull Activity activity, boolean isNewDynamics) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_NEW_DYNAMICS, isNewDynamics);
            OneFragmentActivity.startMe(activity, MyDynamicsListFragment.class, bundle, true);
        }
    }

    @Override
    protected void init() {
        super.init();

        // Must run before the isNewDynamics check below, otherwise the field still holds its
        // default false and the footer is never added.
        getArgumentsData();
        titleView.setTitle("和我相关");

        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(10f), 0, R.color.diviver));

        // A blank 10dp header view gives the first item the same top gap that the divider
        // decoration puts between items.
        View view = new View(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10f)));
        adapter.addHeaderView(view);
        swipeRefresh.setEnabled(false);
        divider_recycleview_top.setVisibility(View.GONE);
        // The counters are cleared before the broadcast so that whatever reacts to it sees the
        // emptied values.
        BubbleManager.newReadDynamics = 0;
        BubbleManager.recentDynamicsAvatarUrl = "";
        BubbleManager.broadcastUpdataBubbleView();//查看了最新动态 通知更新绘本内页悬浮气泡状态

        if (isNewDynamics) {
            TextView textView = new TextView(getActivity());
            textView.setText("查看更早的消息...");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 30, 10, 30);
            textView.setTextColor(ResourceUtils.getColor(R.color.text_content));
            textView.setTextSize(14f);
            adapter.addFooterView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before getServerDate is called so the request takes the
                    // older-messages branch.
                    isLoadOldMore = true;
                    adapter.setEnableLoadMore(true);
                    // 2: loading status of the load-more view
                    adapter.mLoadMoreView.setLoadMoreStatus(2);
                    adapter.mLoading = true;

                    // Removing the footer prevents a second click, and pageNo is advanced first so
                    // the request asks for the page after the one already shown.
                    adapter.removeFooterView(v);
                    adapter.notifyDataSetChanged();
                    pageNo++;
                    getServerDate(pageNo);
                }
            });
        }
    }

    @Override
    protected void getServerDate(final int pageNo) {
        // The request waits for the selected child; if the child is null no request is made, so
        // neither onNext nor onError runs and the list stays unchanged.
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(final @Nullable ChildListResponse.Child child) {
                if (child != null) {
                    // There are three request variants. The initial new-dynamics load uses flags
                    // false/false with a fixed size of 100. Older messages use false/true with
                    // pageSize. The related mode uses true/false with pageSize.
                    if (isNewDynamics) {
                        if (!isLoadOldMore) {
                            RemoteModel.instance().getReadDynamics(String.valueOf(child.id), false, false, pageNo, 100)
                                    .subscribe(MyDynamicsListFragment.this);
                        } else {
                            RemoteModel.instance().getReadDynamics(String.valueOf(child.id), false, true, pageNo, pageSize)
                                    .subscribe(MyDynamicsListFragment.this);
                        }
                    } else {
                        RemoteModel.instance().getReadDynamics(String.valueOf(child.id), true, false, pageNo, pageSize)
                                .subscribe(MyDynamicsListFragment.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull MyDynamicsReponse.Dynamics dynamics) {
        // readingId is turned into a string by concatenation before being passed on.
        ReadDynamicsDetailFragment.startAct(getActivity(), dynamics.readingId + "");
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull MyDynamicsReponse.Dynamics dynamics) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                // In every other case the avatar click does nothing; the web page URL is formed by
                // appending userId directly to the configured address.
                if (dynamics.replyRoleType == 2 && //是老师而不是家长
                        !StringUtils.isEmpty(WebUrlManager.get().getData().h5_home_personal_detail)) {//老师个人详情页url为空 不需要链接高阶内页
                    BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                            .url(WebUrlManager.get().getData().h5_home_personal_detail + dynamics.userId)
                            .titleBarInvisible(true)
                            .statusBarColor("#ff9853")
                            .backBtnColor("white"));
                }
                break;
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, MyDynamicsReponse.Dynamics item) {
        ImageLoader.load(this, item.replyAvatar, (ImageView) helper.getView(R.id.iv_avatar));
        // Registering the avatar as a child-click target is what routes its taps to
        // onItemChildClick instead of onItemClick.
        helper.addOnClickListener(R.id.iv_avatar);
        helper.setText(R.id.tv_name, item.replyFullName);
        helper.setText(R.id.tv_date, TimeUtils.getFriendlyTime(item.createDate));

        // Text content takes priority; only when it is empty is the text view hidden and
        // readingDynamicUrl loaded into the image view instead.
        if (!StringUtils.isEmpty(item.readingDynamicContent)) {
            helper.setVisible(R.id.tv_dynamics, true);
            helper.setText(R.id.tv_dynamics, item.readingDynamicContent);
        } else {
            helper.setVisible(R.id.tv_dynamics, false);
            ImageLoader.load(this, item.readingDynamicUrl, (ImageView) helper.getView(R.id.iv_dynamics));
        }

        // replyType: 1 praise, 2 text, 3 voice, 4 image stamp
        switch (item.replyType) {
            case 1:
                helper.setVisible(R.id.tv_content, false);
                helper.setVisible(R.id.iv_content, true);
                helper.setVisible(R.id.tv_content_voice, false);

                // Rows are recycled, so a view previously bound as replyType 4 may still carry the
                // 40dp size; the size is reset to wrap content before the praise icon is shown.
                ImageView imageView = (ImageView) helper.getView(R.id.iv_content);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.dynamic_icon_great_sel));
                break;

            case 2:
                helper.setVisible(R.id.tv_content, true);
                helper.setVisible(R.id.iv_content, false);
                helper.setVisible(R.id.tv_content_voice, false);
                helper.setText(R.id.tv_content, item.replyContent);
                break;

            case 3:
                helper.setVisible(R.id.tv_content, false);
                helper.setVisible(R.id.iv_content, false);
                helper.setVisible(R.id.tv_content_voice, true);
                // The duration is followed by two single quotes, so an audioTime of 12 shows as
                // 12''.
                helper.setText(R.id.tv_content_voice, item.audioTime + "''");
                break;

            case 4:
                helper.setVisible(R.id.tv_content, false);
                helper.setVisible(R.id.iv_content, true);
                helper.setVisible(R.id.tv_content_voice, false);

                ImageView imageView2 = (ImageView) helper.getView(R.id.iv_content);
                ViewGroup.LayoutParams params2 = imageView2.getLayoutParams();
                // Width and height are both forced to dp40, giving the stamp a fixed square
                // regardless of the image's own size.
                params2.width = params2.height = dp40;
                imageView2.setLayoutParams(params2);
                ImageLoader.load(this, item.replyDynImg, (ImageView) helper.getView(R.id.iv_content));
                break;
        }
    }

    private void getArgumentsData() {
        if (getArguments() != null) {
            // When the key is missing the value is false, and when there are no arguments at all
            // the field keeps its default false.
            isNewDynamics = getArguments().getBoolean(EXTRA_NEW_DYNAMICS, false);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription is handed to the base class's job method.
        job(d);
    }

    @Override
    public void onNext(final MyDynamicsReponse response) {
        // A response counts as a success only when code is 100 and data is non-null; records are
        // passed to onDataResponse even if they are null.
        if (response != null && response.code == 100 && response.data != null) {
            onDataResponse(response.data.records);
            if (response.data.records != null && response.data.records.size() > 0) {
                // The load-more change is posted so that it runs after the list has handled the
                // new data, and it is skipped entirely for empty or null records. For example, if
                // pageSize were 20, a page of 20 records calls loadMoreComplete, while a page of
                // 15 does not.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        //最新动态 滑动到底部没数据了 不需要显示加载更多 或 与我相关 滑动到底部的数据量大于每页加载数量 显示加载更多 变成可点击加载数据状态
                        if (isNewDynamics && !isLoadOldMore) {
                            adapter.setEnableLoadMore(false);
                        } else if (response.data.records.size() >= pageSize) {
                            adapter.loadMoreComplete();
                        }
                    }
                });
            }
        } else {
            // Unlike onError, a bad response code also shows a toast before loadError is called.
            To.s("服务器请求数据失败");
            loadError();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport or parsing errors go straight to loadError without a toast.
        loadError();
    }

    @Override
    public void onComplete() {

    }
}
