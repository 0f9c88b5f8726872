/*
 * Shows one tab of the user's orders, loaded page by page for the status this instance was created
 * with, and lets the user open, cancel, delete or confirm receipt of an order. getInstance stores
 * the tab in the arguments, onCreateView reads it back, and getServerDate turns it into the
 * request's status string. Server actions call notifyRefresh for the tabs they affect. A received
 * refresh only sets scheduleRefresh, and the reload waits until checkRefresh runs from onResume or
 * onPagerSelect with a created view. After a successful action this tab either removes the row
 * locally or reloads its whole list.
 */
package com.tortelin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.OrderInfoResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.MyOrderMessageActivity;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fields used below but not declared here (data, adapter, swipeRefresh, loadStatusView, titleView,
 * rootView) come from the base class chain; rows are inflated from the annotated item layout.
 */
@ItemLayout(R.layout.item_allorder_list)
public class OrderListFragment extends BaseListFragment<OrderInfoResponse.Order>
{
    /**
     * Tab shown by this instance, one of the Type constants; stays ALL until onCreateView reads
     * the arguments.
     */
    private int type = Type.ALL;

    /**
     * Argument key for the tab; written by getInstance and read in onCreateView.
     */
    private static String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * Passing the tab through the arguments Bundle lets it survive recreation, because the system
     * restores a fragment's arguments while plain fields set after construction are lost.
     */
    public static OrderListFragment getInstance(@Type int type)
    {
        OrderListFragment f = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void init()
    {
        // Hides the base list's title bar and sets the picture and text shown when a tab has no
        // orders.
        super.init();
        titleView.setVisibility(View.GONE);
        loadStatusView.setNoDataImage(R.drawable.status_order);
        loadStatusView.setNoDataText("暂无相关订单");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        checkRefresh();
    }

    /**
     * Lets a pending refresh run when the host switches to this tab, not only when the fragment
     * resumes.
     */
    public void onPagerSelect()
    {
        checkRefresh();
    }

    private void checkRefresh()
    {
        // Before the view exists there is nothing to refresh, so the flag stays set for a later
        // call.
        if (rootView == null) return;
        if (scheduleRefresh)
        {
            // The flag is cleared before onRefresh, so a second call while the first load runs
            // does not start another.
            scheduleRefresh = false;
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Action of the refresh broadcasts sent by notifyRefresh and handled by onReceive.
     */
    private static final String ACTION_REFRESH = "ACTION_REFRESH";

    /**
     * Extra holding the Type of the tab to refresh.
     */
    private static final String EXTRA_REFRESH_TYPE = "EXTRA_REFRESH_TYPE";

    /**
     * Sends one local broadcast per given type, each carrying a single type; e.g.
     * notifyRefresh(ALL, DONE) sends two. With no arguments nothing is sent.
     */
    public static void notifyRefresh(@Type int... type)
    {
        for (int t : type)
        {
            LocalBroadcastUtils.sendLocalBroadcase(new IntentBuilder(ACTION_REFRESH).put(EXTRA_REFRESH_TYPE, t).build());
        }
    }

    /**
     * Marks this tab's data as stale. It only marks, so a hidden tab does not fetch until
     * checkRefresh runs.
     */
    private boolean scheduleRefresh = false;

    @OnReceive(ACTION_REFRESH)
    public void onReceive(Intent intent)
    {
        // A broadcast without the extra yields -1, which matches no Type and is ignored; e.g. an
        // extra of 3 marks only the DONE tab.
        int t = intent.getIntExtra(EXTRA_REFRESH_TYPE, -1);
        if (t == type)
        {
            scheduleRefresh = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Assumes the arguments were set by getInstance: getArguments() is null otherwise and this
        // line throws. The default 0 equals ALL.
        type = getArguments().getInt(EXTRA_TYPE, 0);
        // The anonymous receiver listens on the action name with the tab number appended, e.g.
        // "ACTION_REFRESH2" for NOTAKE, so it needs no extra check.
        String[] receiveActions = {ACTION_REFRESH + type};
        LocalBroadcastUtils.registerLocalReceiver(receiver, receiveActions);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a view rebuilt from the back stack does
        // not add a second registration.
        LocalBroadcastUtils.unregisterLocalReceiver(receiver);
    }

    /**
     * Marks the tab stale for any intent delivered on its tab-specific action, without reading
     * extras.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            scheduleRefresh = true;
        }
    };

    @Override
    protected void getServerDate(int page)
    {
        // The page number is sent as a string; the ALL tab sends an empty status string (see
        // getRequestTypeStr).
        RemoteModel.instance().getOrderListData(getRequestTypeStr(type), page + "").subscribe(new Observer<OrderInfoResponse>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                job(d);
            }

            @Override
            public void onNext(OrderInfoResponse response)
            {
                // A response without data is passed on as null, leaving the base class to treat it
                // as no rows.
                if (response.data != null)
                {
                    onDataResponse(response.data.records);
                }
                else
                {
                    onDataResponse(null);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // Any failure goes to the base class's loadError.
                loadError();
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull final OrderInfoResponse.Order order)
    {
        // A row tap opens the order's detail screen, passing the numeric id as a string.
        MyOrderMessageActivity.startMe(getActivity(), order.id + "");
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final OrderInfoResponse.Order order)
    {
        // Cancel, delete and receive show a confirmation dialog and act only on its positive
        // button; the negative button has a null listener and just closes the dialog.
        switch (view.getId())
        {
            case R.id.btn_allorder_cancel:
                new AlertDialog(getActivity()).setMsg("确定取消此订单？").setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        cancelOrder(order);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.btn_allorder_payment:
                // Payment has no dialog and opens the same detail screen as a row tap.
                MyOrderMessageActivity.startMe(getActivity(), order.id + "");
                break;
            case R.id.btn_allorder_del:
                new AlertDialog(getActivity()).setMsg("确定删除此订单？").setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        deleteOrder(order);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.btn_allorder_receive:
                new AlertDialog(getActivity()).setMsg("确认收货吗？").setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        receiveOrder(order);
                    }
                }).setNegativeButton("取消", null).show();
                break;
        }
    }

    /**
     * A server code of 100 means success. Any other code shows the server's message. A null body
     * or a transport error shows a generic message.
     */
    private void deleteOrder(final OrderInfoResponse.Order order)
    {
        RemoteModel.instance().deleteOrder(order.id + "").subscribe(new Observer<ResponseBase>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase)
            {
                if (responseBase != null)
                {
                    if (responseBase.code == 100)
                    {
                        To.s("删除成功");
                        // Deleting in the DONE tab marks ALL stale, and deleting anywhere else
                        // marks DONE stale. This tab is updated locally instead of being reloaded.
                        if (type == Type.DONE)
                        {
                            notifyRefresh(Type.ALL);
                        }
                        else
                        {
                            notifyRefresh(Type.DONE);
                        }
                        // The index must be taken before removal, since the adapter needs the
                        // row's old position; e.g. deleting the third row removes position 2.
                        int index = data.indexOf(order);
                        data.remove(order);
                        adapter.notifyItemRemoved(index);
                        // When the last row goes, the empty-state view replaces a blank list.
                        if (data.size() == 0)
                        {
                            loadStatusView.noData();
                        }
                    }
                    else
                    {
                        To.s(responseBase.message);
                    }
                }
                else
                {
                    To.s(R.string.request_data_error);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                To.s("数据请求失败，请重新尝试");
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Same result handling as deleteOrder, except that errors show the request_data_error string.
     */
    private void cancelOrder(final OrderInfoResponse.Order order)
    {
        RemoteModel.instance().cancelOrder(order.id + "").subscribe(new Observer<ResponseBase>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase)
            {
                if (responseBase != null)
                {
                    if (responseBase.code == 100)
                    {
                        To.s("取消成功");
                        // In the NOPAY tab a cancelled order no longer belongs, so its row is
                        // removed and ALL and DONE are marked stale. In any other tab the order
                        // stays but changes status, so NOPAY and DONE are marked and this list
                        // reloads with the spinner shown.
                        if (type == Type.NOPAY)
                        {
                            notifyRefresh(Type.ALL, Type.DONE);
                            int index = data.indexOf(order);
                            data.remove(order);
                            adapter.notifyItemRemoved(index);
                            if (data.size() == 0)
                            {
                                loadStatusView.noData();
                            }
                        }
                        else
                        {
                            notifyRefresh(Type.NOPAY, Type.DONE);
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        }
                    }
                    else
                    {
                        To.s(responseBase.message);
                    }
                }
                else
                {
                    To.s(R.string.request_data_error);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    /**
     * Confirms receipt on the server, with the same result handling as cancelOrder.
     */
    private void receiveOrder(final OrderInfoResponse.Order order)
    {
        RemoteModel.instance().sureReceiveOrder(order.id + "").subscribe(new Observer<ResponseBase>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase)
            {
                if (responseBase != null)
                {
                    if (responseBase.code == 100)
                    {
                        To.s("已确认收货");
                        // For example, confirming in the ALL tab marks NOTAKE and DONE stale and
                        // reloads ALL. Confirming in the NOTAKE tab removes the row and marks ALL
                        // and DONE.
                        if (type == Type.NOTAKE)
                        {
                            notifyRefresh(Type.ALL, Type.DONE);
                            int index = data.indexOf(order);
                            data.remove(order);
                            adapter.notifyItemRemoved(index);
                            if (data.size() == 0)
                            {
                                loadStatusView.noData();
                            }
                        }
                        else
                        {
                            notifyRefresh(Type.NOTAKE, Type.DONE);
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        }
                    }
                    else
                    {
                        To.s(responseBase.message);
                    }
                }
                else
                {
                    To.s(R.string.request_data_error);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final OrderInfoResponse.Order item)
    {
        // When the grade name is empty, the set-count summary and the grade line are set to empty
        // text.
        boolean hg = StringUtils.isEmpty(item.gradeName);
        // Total books is sets times books per set; e.g. 3 sets of 5 books gives 15, shown as
        // "(3套15本)" and in the total field.
        int bookCount = item.buyBagCount * item.buyBookCount;
        // The four buttons are registered as child click targets so their taps reach
        // onItemChildClick.
        helper.setText(R.id.tv_item_allorder_order_number, item.orderNo)
                .setText(R.id.tv_item_allorder_order_time, TimeUtils.getTimeStr(item.orderTime, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS))
                .setText(R.id.tv_item_allorder_bookname, item.bookBagName)
                .setText(R.id.tv_item_allorder_booknum, "(共" + item.buyBookCount + "本)")//每套图书数量
                .setText(R.id.tv_item_allorder_booknumber, "x" + item.buyBagCount)//图书套数
                .setText(R.id.tv_item_allorder_booknumbers, hg ? "" : "(" + item.buyBagCount + "套" + bookCount + "本)")//图书套数和总本数 （2套8本）
                .setText(R.id.tv_item_allorder_grade, hg ? "" : "适读年级：" + item.gradeName)//适读年级
                .setText(R.id.tv_item_allorder_booknums, bookCount + "")//图书总数
                .setText(R.id.tv_item_allorder_price, "￥" + item.feeAmount)//单价
                .setText(R.id.tv_item_allorder_price_total, "￥" + item.payment_amount)//总计
                .setText(R.id.tv_item_allorder_freight, "(含运费￥" + item.postage + ")")//运费
                .addOnClickListener(R.id.btn_allorder_cancel)
                .addOnClickListener(R.id.btn_allorder_payment)
                .addOnClickListener(R.id.btn_allorder_del)
                .addOnClickListener(R.id.btn_allorder_receive);
        // The image request is tied to this fragment through ImageLoader.
        ImageLoader.load(this, item.bookBagImg, (ImageView) helper.getView(R.id.image_item_allorder_book));

        // Rows are recycled, so each case sets all three button groups. An empty or unmatched
        // status skips the switch and leaves the row's earlier text and groups. Cancelled and
        // completed orders share the done group.
        if (!StringUtils.isEmpty(item.orderStatus))
            switch (item.orderStatus)
            {
                case "nopay"://待付款
                    helper.setText(R.id.tv_item_allorder_right, "待付款");
                    helper.getView(R.id.rl_order_item_to_pay).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_order_item_to_take).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_done).setVisibility(View.GONE);
                    break;
                case "daishou"://待收货
                    helper.setText(R.id.tv_item_allorder_right, "待收货");
                    helper.getView(R.id.rl_order_item_to_pay).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_to_take).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_order_item_done).setVisibility(View.GONE);
                    break;
                case "cancel"://交易取消
                    helper.setText(R.id.tv_item_allorder_right, "交易关闭");
                    helper.getView(R.id.rl_order_item_to_pay).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_to_take).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_done).setVisibility(View.VISIBLE);
                    break;
                case "yishou"://交易完成
                case "jieshu"://交易完成
                    helper.setText(R.id.tv_item_allorder_right, "交易完成");
                    helper.getView(R.id.rl_order_item_to_pay).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_to_take).setVisibility(View.GONE);
                    helper.getView(R.id.rl_order_item_done).setVisibility(View.VISIBLE);
                    break;
            }
    }

    /**
     * @param type {@link Type}
     */
    private String getRequestTypeStr(@Type int type)
    {
        // Maps the tab to the server's status string, e.g. DONE gives "jieshu". ALL, or any value
        // not listed, gives the empty string.
        String str = "";
        switch (type)
        {
            case Type.NOPAY:
                str = "nopay";
                break;
            case Type.DONE:
                str = "jieshu";
                break;
            case Type.NOTAKE:
                str = "daishou";
                break;
        }
        return str;
    }

    /**
     * With SOURCE retention the annotation is only checked by tools and is gone from compiled
     * code, so any int can still be passed at runtime. ALL is 0, matching the default read in
     * onCreateView.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {
        int ALL = 0, NOPAY = 1, NOTAKE = 2, DONE = 3;
    }
}
