/*
 * Shows the points-store gifts for the selected child in a two-column staggered grid, filtered by
 * a score range entered in a header. Pressing btn_ok, or any editor action in either field, goes
 * to onClick, which validates the range. refresh then normalises the range into minScore and
 * maxScore, rereads stuId and stuScore from ChildManager, and triggers onRefresh, so getServerDate
 * sends those fields. Tapping an in-stock gift opens the exchange screen with the child's id and
 * score. The title's right text opens the earn-points rules page.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.GiftResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.GiftExchangeActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Describe:积分好礼Fragment
 */

@ItemLayout(R.layout.item_gift)
public class GiftListFragment extends BaseListFragment<GiftResponse.GiftItem> implements TextView.OnEditorActionListener {

    /**
     * Opens this fragment inside OneFragmentActivity with no arguments; a null activity does
     * nothing.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, GiftListFragment.class, null, true);
        }
    }

    EditText edt_score_min;
    EditText edt_score_max;
    TextView btn_ok;

    public static final boolean isOpenGift = true;

    /**
     * These are sent as request parameters. They stay empty until a child is selected, and keep
     * the last child's values if ChildManager returns none.
     */
    String stuId = "";
    String stuScore = "";
    String minScore = "";
    String maxScore = "";

    /**
     * Fills in a missing bound when only one is given. For example, ("", "500") becomes "0" to
     * "500", and ("100", "") becomes 100 up to the int maximum. Two empty bounds stay empty,
     * meaning no filter.
     */
    public void refresh(String min, String max) {
        //取当前选中孩子的stuId、stuScore，首次进入和点击按钮后更新
        initStuParams();
        //edit编辑框传过来的条件
        minScore = min;
        maxScore = max;
        if (!StringUtils.isEmpty(maxScore) && StringUtils.isEmpty(min)) { //最小分未填写时，给默认值0
            minScore = "0";
        }
        if (StringUtils.isEmpty(maxScore) && !StringUtils.isEmpty(min)) { //最大分未填写时，给默认值2147483647表示忽略最大分查询，int范围
            maxScore = "2147483647";
        }
        // Shows the refresh spinner, then reloads through onRefresh with the new filter fields.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }


    @Override
    protected void init() {
        super.init();
        initTitle();
        setDynamicsTopDivider();
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        //设置无数据默认提示语
        loadStatusView.setNoDataText("抱歉，暂无积分商品~");
        loadStatusView.setViewBackGroundColor(R.color.bg_default);
        //初始化头部
        initStuParams();
        // Inflated directly into rl_header, which is then made visible above the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_gift_list, rl_header);
        edt_score_min = view.findViewById(R.id.edt_score_min);
        edt_score_max = view.findViewById(R.id.edt_score_max);
        btn_ok = view.findViewById(R.id.btn_ok);
        // btn_ok and the title's right text both route to this fragment's onClick.
        btn_ok.setOnClickListener(this);
        edt_score_min.setOnEditorActionListener(this);
        edt_score_max.setOnEditorActionListener(this);
        rl_header.setVisibility(View.VISIBLE);
        initHeader();
    }

    private void initTitle() {
        titleView.setTitle("积分好礼").setRightText("赚积分").setRightClickListener(this);
    }

    /**
     * Adds a 10dp gray spacer as the adapter header, above the first gift cards.
     */
    private void initHeader() {//占位，10dp灰色View
        View view = new View(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10)));
        view.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        adapter.addHeaderView(view);
    }

    private void initStuParams() {
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if (child != null) {
            // Stored as strings for the request; stuScore is parsed back to an int in onItemClick.
            stuId = child.id + "";
            stuScore = child.score + "";
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the half-screen cover width computed below.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action in either field, whatever its actionId, acts as a press of btn_ok and
        // is consumed.
        if (btn_ok != null){
            btn_ok.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                String min = edt_score_min.getText().toString();
                String max = edt_score_max.getText().toString();
                // An empty field counts as 0. A number too long for int is rejected with a message.
                int min_i;
                int max_i;
                try {
                    min_i = StringUtils.isEmpty(min) ? 0 : Integer.parseInt(min);
                    max_i = StringUtils.isEmpty(max) ? 0 : Integer.parseInt(max);
                } catch (NumberFormatException e) {
                    To.s("查询条件超出范围");
                    break;
                }
                // Both fields empty or 0 clears the filter. For example, min "0" with max ""
                // reloads unfiltered.
                if (min_i == 0 && max_i == 0) {
                    SoftkeyUtils.hideSoftKey(getActivity());
                    refresh("", "");
                } else if (max_i < 0 || min_i < 0) {
                    To.s("查询条件不能小于0");
                } else if (!(max_i == 0) && max_i <= min_i) {
                    To.s("最大积分不能小于或等于最小积分");
                } else {
                    SoftkeyUtils.hideSoftKey(getActivity());
                    refresh(min, max);
                }
                break;
            case R.id.tv_title_right:
                // Opens the earn-points rules page, using a URL that WebUrlManager supplies.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("积分规则").url(WebUrlManager.get().getData().how_earn_points_url));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull GiftResponse.GiftItem item) {
        //跳转对应积分好礼
        try {
            // A gift with repoCnt 0 is sold out, so taps do nothing; this matches the sold-out
            // overlay in convertItem. A stuScore that fails to parse is caught and logged.
            if (item.repoCnt != 0) {
                GiftExchangeActivity.startMe(getActivity(), item.id, stuId, StringUtils.isEmpty(stuScore) ? 0 : Integer.parseInt(stuScore));
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected void getServerDate(int pageNo) {
        // Sends the page number together with the current child and range; empty strings mean the
        // field is not set.
        RemoteModel.instance().postPointStorePointChoose(pageNo, stuId, minScore, maxScore).subscribe(new Observer<GiftResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                job(disposable);
            }

            @Override
            public void onNext(GiftResponse response) {
                // A missing response or data is treated as a load error. records are handed over
                // as they are, even when null.
                if (response == null || response.data == null) {
                    loadError();
                    return;
                }
                onDataResponse(response.data.records);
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

    /**
     * Computed once per fragment instance as half the screen width minus 25dp, then used as the
     * side of the square cover. For example, a 1080px screen at density 3 gives 540 − 75 = 465px.
     */
    private final int width = DeviceUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25);

    @Override
    protected void convertItem(BaseViewHolder holder, GiftResponse.GiftItem item) {
        View imageView = holder.getView(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Params are reassigned only when they differ, so recycled cells that are already sized
        // skip a relayout.
        if (layoutParams.width != width || layoutParams.height != width) {
            layoutParams.height = layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);
        }
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_score, item.gradeScore + "积分");
        ImageLoader.load(this, item.avatarUrl, (ImageView) holder.getView(R.id.iv_cover));
        // Both sold-out overlays appear only when repoCnt is 0 and are hidden otherwise, which
        // resets recycled cells.
        holder.setVisible(R.id.tv_gift_null_bg, item.repoCnt == 0);
        holder.setVisible(R.id.tv_gift_null, item.repoCnt == 0);
        holder.getView(R.id.click_zone).setClickable(true);
    }
}
