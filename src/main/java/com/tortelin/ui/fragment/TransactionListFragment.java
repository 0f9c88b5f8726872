/*
 * Shows a paged list of transaction messages, and each row's layout depends on its msgType:
 * refund, payment, shipment or redemption. getCacheData restores the first page from a saved
 * LogisticsResponse. getServerDate then requests the current page from RemoteModel and passes the
 * records to onDataResponse, or calls loadError on failure. A successful first page is saved back
 * to SpUtils as JSON, together with the time it was saved. Tapping or long-pressing a shipment
 * number in a row opens a bottom dialog that copies the number to the clipboard.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.LogisticsResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.ContextUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

@ItemLayout(R.layout.item_logistics_list)
public class TransactionListFragment extends BaseListFragment<LogisticsResponse.RecordsBean> {
    private static final String exchangeSuccessStr = "您已兑换成功，我们会将礼品派送到学校";

    /**
     * Holds friendly time strings keyed by createDate, so rebinding a row doesn't recompute the
     * text. It keeps up to 50 entries, and the least recently used entry is evicted beyond that.
     */
    private LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

    /**
     * 启动活动
     *
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, TransactionListFragment.class, null, true);
        }
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull LogisticsResponse.RecordsBean item) {
        // BaseQuickAdapter reports child clicks only for views registered with addOnClickListener.
        // convertItem registers this view only for msgType "3" rows, so only shipment rows reach
        // this branch.
        if (view.getId() == R.id.tv_transport_id_content) {
            showCopyDialog(item.logisticsNo);
        }
    }

    @Override
    protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, @NonNull LogisticsResponse.RecordsBean item) {
        // A long press does the same as a tap, so the number can be copied either way.
        if (view.getId() == R.id.tv_transport_id_content) {
            showCopyDialog(item.logisticsNo);
        }
    }

    private void initTitle() {
        titleView.setTitle("交易消息");
    }

    @Override
    @Nullable
    protected List<LogisticsResponse.RecordsBean> getCacheData() {
        LogisticsResponse logisticsResponse = SpMethod.getLogistics();

        if (logisticsResponse != null) {
            // Code 100 counts as success. A cached response with an empty or missing record list
            // returns null, just as if nothing were cached.
            if (logisticsResponse.code == 100 && logisticsResponse.data.records != null && logisticsResponse.data.records.size() > 0) {
                return logisticsResponse.data.records;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void getServerDate(int timeStamp) {
        // The page requested comes from getPageNo(). The timeStamp argument takes no part in the
        // request.
        RemoteModel.instance().getLogisticsList(getPageNo())
                .subscribe(new Observer<LogisticsResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(LogisticsResponse response) {
                        if (response != null && response.code == 100 && response.data.records != null && response.data.records.size() > 0) {
                            // Only page one is saved, because getCacheData restores only that page
                            // when the screen opens.
                            if (getPageNo() == 1) {
                                //保存第一页
                                SpUtils.putString("2.0_logisticsData", GsonUtil.toJson(response));
                                // A second key records when the save happened, as a formatted
                                // date-time string.
                                SpUtils.putString("2.0_transaction_lasttime", TimeUtils.getTimeStr(System.currentTimeMillis(), TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
                            }

                            onDataResponse(response.data.records);
                        } else {
                            // A non-100 code or an empty record list is reported as null, the same
                            // path as a page with no data.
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
    protected void convertItem(BaseViewHolder holder, LogisticsResponse.RecordsBean item) {
        // A missing or empty cached string forces TimeUtils to compute the friendly time, which is
        // then stored under the same timestamp.
        String createDate = friendlyTimeCache.get(item.createDate);
        if (StringUtils.isEmpty(createDate)) {
            createDate = TimeUtils.getFriendlyTime(item.createDate);
            friendlyTimeCache.put(item.createDate, createDate);
        }
        holder.setText(R.id.tv_item_messege_logistics_day, createDate);
        holder.setText(R.id.tv_item_logistics_title, item.title);

        // Rows are recycled, so each case sets the visibility of the exchange text, the transport
        // block and the pay detail block explicitly. For any msgType other than "1" to "4", only
        // the date and title are rebound.
        switch (item.msgType) {
            case "1":
                //退款
                holder.setText(R.id.tv_item_logistics_paymoney, "￥" + item.content);
                holder.setText(R.id.tv_item_logistics_paytype_content, item.pay_type);
                holder.setText(R.id.tv_item_logistics_order_id, item.orderNo);
                holder.setText(R.id.tv_item_logistics_illustrate_content, item.goods);

                // Refund and payment rows share one layout. They differ only in this label and in
                // whether the remark row is shown, which happens only for refunds.
                holder.setText(R.id.tv_item_logistics_paytype, "退款方式：");
                holder.setText(R.id.tv_item_logistics_remark_content, item.remark);
                holder.setVisible(R.id.ll_item_logistics_remark, true);

                holder.setVisible(R.id.tv_exchange_success, false);
                holder.setVisible(R.id.rl_transport_id, false);
                holder.setVisible(R.id.ll_pay_detail, true);
                break;
            case "2":
                //付款
                holder.setText(R.id.tv_item_logistics_paymoney, "￥" + item.content);
                holder.setText(R.id.tv_item_logistics_paytype_content, item.pay_type);
                holder.setText(R.id.tv_item_logistics_order_id, item.orderNo);
                holder.setText(R.id.tv_item_logistics_illustrate_content, item.goods);

                holder.setText(R.id.tv_item_logistics_paytype, "付款方式：");
                holder.setText(R.id.tv_item_logistics_remark_content, item.remark);
                holder.setVisible(R.id.ll_item_logistics_remark, false);
                holder.setVisible(R.id.tv_exchange_success, false);
                holder.setVisible(R.id.rl_transport_id, false);
                holder.setVisible(R.id.ll_pay_detail, true);
                break;
            case "3":
                //物流信息
                holder.setVisible(R.id.tv_exchange_success, false);
                holder.setVisible(R.id.rl_transport_id, true);
                holder.setVisible(R.id.ll_pay_detail, false);
                // In shipment rows, the amount view shows the goods name instead of a price.
                holder.setText(R.id.tv_item_logistics_paymoney, item.goods);
                holder.setText(R.id.tv_transport_id_content, item.logisticsNo);
                // Registering both listeners here is what routes taps and long presses on the
                // shipment number to onItemChildClick and onItemChildLongClick.
                holder.addOnClickListener(R.id.tv_transport_id_content);
                holder.addOnLongClickListener(R.id.tv_transport_id_content);
                break;
            case "4":
                //兑换成功
                holder.setVisible(R.id.tv_exchange_success, true);
                holder.setVisible(R.id.rl_transport_id, false);
                holder.setVisible(R.id.ll_pay_detail, false);
                holder.setText(R.id.tv_item_logistics_paymoney, item.goods);
                // A non-empty remark replaces the default redemption message.
                holder.setText(R.id.tv_exchange_success, StringUtils.isEmpty(item.remark) ? "您已兑换成功，我们会将礼品派送到学校" : item.remark);
                break;
        }

    }

    /**
     * Builds a cancelable bottom sheet with a single confirm item. copyText is captured by the
     * listener and copied only when that item is pressed, after which a toast confirms the copy.
     */
    private void showCopyDialog(@NonNull String copyText) {
        new IOSBottomDialog(getActivity(), false)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("复制运单号到剪切板吗？")
                .addSheetItem("确定", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ContextUtils.copyTextToClipboard(copyText);
                        To.s("已复制到剪切板");
                    }
                }).show();
    }
}
