/*
 * Shows a shipment's tracking timeline: a header with carrier name, number, phone, logo and
 * status, above a list of tracking entries. startAct checks the tracking number and carrier id and
 * opens the fragment inside OneFragmentActivity with both values in a Bundle. init inflates the
 * header into rl_header and reads the values back. getServerDate posts them to RemoteModel, fills
 * the header, parses the JSON line into a bean whose data becomes the whole list, and shows
 * loadError on any failure. convertItem draws each row as a timeline node and highlights the first
 * one.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.OrderLogMessageResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description: 物流信息
 */
@ItemLayout(R.layout.order_log_message_item)
public class LogisticsMsgListFragment extends BaseListFragment<OrderLogMessageResponse.LogisticsItem> {
    /**
     * Pixel sizes for the timeline icon: 20dp for the first entry and 10dp for the others.
     */
    private final int dp20 = DensityUtils.dp2px(20);
    private final int dp10 = DensityUtils.dp2px(10);

    /**
     * Set by initHeaderView during init; while it is null, onNext skips filling the header and
     * reports a load error.
     */
    private HeaderHolder headerHolder;
    private static final String EXTRA_LOGISTICS_NO = "EXTRA_LOGISTICS_NO";//物流单号
    private static final String EXTRA_LOGISTICS_ID = "EXTRA_LOGISTICS_ID";//物流公司ID
    /**
     * Empty until init copies the arguments in; getString falls back to "" when a key is absent.
     */
    private String logisticsNo = "";
    private String logisticsId = "";

    public static void startAct(@NonNull Activity activity, @NonNull String logisticsNo, @NonNull String logisticsId) {
        // A null activity returns silently, and an empty number or id shows a toast instead of
        // opening the screen.
        if (activity == null)
            return;
        boolean notCanEnter = StringUtils.isEmpty(logisticsId) || StringUtils.isEmpty(logisticsNo);
        if (notCanEnter) {
            To.s("抱歉，暂无物流信息");
            return;
        }

        // init reads both values back under these same keys.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LOGISTICS_ID, logisticsId);
        bundle.putString(EXTRA_LOGISTICS_NO, logisticsNo);
        OneFragmentActivity.startMe(activity, LogisticsMsgListFragment.class, bundle, true);
    }

    @Override
    protected void init() {
        super.init();
        //添加头部
        initHeaderView();
        // initHeaderView runs just above, so the header exists before any response can try to fill
        // it.
        titleView.setTitle("物流信息");
        // Pull-to-refresh is turned off because the whole timeline arrives in one response.
        swipeRefresh.setEnabled(false);
        // This relies on the arguments Bundle that startAct always passes.
        logisticsId = getArguments().getString(EXTRA_LOGISTICS_ID, "");
        logisticsNo = getArguments().getString(EXTRA_LOGISTICS_NO, "");
    }

    //请求服务器
    @Override
    protected void getServerDate(int page) {
        // The page argument is ignored: every call posts the same number and id and gets the full
        // timeline back.
        RemoteModel.instance().postOrderLogInfo(logisticsNo, logisticsId).subscribe(new Observer<OrderLogMessageResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(OrderLogMessageResponse response) {
                // A code other than 100, missing data or a missing logisticsLine goes through
                // onError, which ends in loadError.
                if (response.code != 100 || response.data == null || response.data.logisticsLine == null) {
                    onError(new Exception("code != 100 or data = null"));
                    return;
                }
                // loadOk turns true only when the line parses into a bean, so every break out of
                // the do-while(false) block ends in loadError. For example, an empty logisticsLine
                // still fills the carrier name, number, phone and logo, then breaks with loadOk
                // false.
                boolean loadOk = false;
                do {
                    if (headerHolder == null)
                        break;

                    headerHolder.tv_logistics_from.setText(response.data.logisticsName);
                    headerHolder.tv_logistics_no.setText(response.data.logisticsNo);
                    headerHolder.tv_logistics_phone.setText(response.data.logisticsTel);
                    ImageLoader.load(LogisticsMsgListFragment.this, response.data.logisticsImg, headerHolder.iv_logo);

                    if (StringUtils.isEmpty(response.data.logisticsLine))
                        break;

                    //解析状态
                    OrderLogMessageResponse.OrderLogMessageLogInfoBean bean = GsonUtil.fromJson(response.data.logisticsLine, OrderLogMessageResponse.OrderLogMessageLogInfoBean.class);
                    // This is an assignment, not a comparison: loadOk records whether parsing
                    // produced a bean.
                    if (loadOk = (bean != null)) {
                        // The state arrives as a string code from "0" to "5", and both status
                        // views get the same label. Any other code leaves their earlier text
                        // unchanged.
                        switch (bean.state) {
                            case "0":
                                headerHolder.tv_logistics_status.setText("在途中");
                                headerHolder.tv_logistics_status2.setText("在途中");
                                break;
                            case "1":
                                headerHolder.tv_logistics_status.setText("已发货");
                                headerHolder.tv_logistics_status2.setText("已发货");
                                break;
                            case "2":
                                headerHolder.tv_logistics_status.setText("疑难件");
                                headerHolder.tv_logistics_status2.setText("疑难件");
                                break;
                            case "3":
                                headerHolder.tv_logistics_status.setText("已签收");
                                headerHolder.tv_logistics_status2.setText("已签收");
                                break;
                            case "4":
                                headerHolder.tv_logistics_status.setText("已退货");
                                headerHolder.tv_logistics_status2.setText("已退货");
                                break;
                            case "5":
                                headerHolder.tv_logistics_status.setText("派送中");
                                headerHolder.tv_logistics_status2.setText("派送中");
                                break;
                        }
                        // The header is shown only on this successful parse path.
                        rl_header.setVisibility(View.VISIBLE);
                        // bean.data fills the list. loadMoreEnd(true) is then posted so it runs
                        // after the RecyclerView has handled the new data, ending paging so no
                        // next page is requested.
                        onDataResponse(bean.data);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd(true);
                            }
                        });

                    }
                } while (false);
                if (!loadOk)
                    loadError();
            }

            @Override
            public void onError(Throwable e) {
                loadError();
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, OrderLogMessageResponse.LogisticsItem item) {
        // context is the entry's description and time is its timestamp.
        helper.setText(R.id.vip_log_tv_miaosu, item.context);
        helper.setText(R.id.vip_log_time, item.time);
        ImageView view = helper.getView(R.id.vip_log_image);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int position = helper.getLayoutPosition();
        // Row 0 gets the 20dp icon, the title colour and a hidden upper connector. Every other row
        // gets the 10dp dot, the auxiliary colour and a visible upper connector, so a recycled
        // view is always reset.
        if (position == 0) {
            params.width = params.height = dp20;
            view.setImageResource(R.drawable.order_log_message);
            helper.getView(R.id.vip_log_view_1).setVisibility(View.INVISIBLE);
            helper.setTextColor(R.id.vip_log_tv_miaosu, ResourceUtils.getColor(R.color.text_title));
        } else {
            params.width = params.height = dp10;
            view.setImageResource(R.drawable.shopping_vip02);
            helper.getView(R.id.vip_log_view_1).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.vip_log_tv_miaosu, ResourceUtils.getColor(R.color.text_auxiliary1));
        }
        // The params are assigned back so the changed width and height take effect.
        view.setLayoutParams(params);

        // The lower connector is hidden on the last row. With 3 entries, row 2 hides it, so the
        // line stops at the final dot.
        helper.getView(R.id.vip_log_view_2).setVisibility(position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        // Because attachToRoot is true, inflate returns rl_header itself, and ButterKnife then
        // finds the header views inside it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_logistics_msg_list_fragment, rl_header, true);
        headerHolder = new HeaderHolder();
        ButterKnife.bind(headerHolder, headerView);
    }

    /**
     * A plain holder for the header views. ButterKnife.bind in initHeaderView fills its fields,
     * and onNext writes to them.
     */
    public static class HeaderHolder {
        @Bind(R.id.tv_logistics_status)
        TextView tv_logistics_status;//物流状态
        @Bind(R.id.tv_logistics_from)
        TextView tv_logistics_from;//物流公司
        @Bind(R.id.tv_logistics_no)
        TextView tv_logistics_no;//物流单号
        @Bind(R.id.tv_logistics_phone)
        TextView tv_logistics_phone;//物流电话
        @Bind(R.id.tv_logistics_status2)
        TextView tv_logistics_status2;//物流状态2
        @Bind(R.id.iv_logo)
        ImageView iv_logo;//物流公司Logo图片
    }
}
