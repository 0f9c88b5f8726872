/*
 * Shows one order fetched from the server by its id and switches the visible action buttons by the
 * order's status. From here the user can pay through WeChat or Alipay, or cancel, confirm receipt
 * of, or delete the order. All loading goes through requestData. Its response fills the views and
 * the shared fields payType, orderType and bookList, which pay() and the logistics button read
 * later. An Alipay result returns from a worker thread as a WHAT_ALIPAY_RESPONSE message, and a
 * shared-preference flag lets onResume decide whether to reload.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortelin.R;
import com.tortelin.bean.OrderMessageAddressBean;
import com.tortelin.bean.OrderMessageResponse;
import com.tortelin.bean.PayResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.LogisticsListFragment;
import com.tortelin.ui.fragment.OrderListFragment;
import com.tortelin.util.ContextUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.PayResult;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling is centralised. Every bound button and both payment rows route to onClick, which
 * branches on the view id.
 */
@Layout(R.layout.activity_my_order_message)
public class MyOrderMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the message that carries the Alipay result string from the payment thread to
     * onHandleMsg.
     */
    private static final int WHAT_ALIPAY_RESPONSE = 2;
    /**
     * Intent extra key written by startMe and read in onCreate. Both sides must use this constant.
     */
    private static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /**
     * These view fields are assigned by the ViewBinder's bind and set to null by its unbind. They
     * are valid only between the two calls.
     */
    @Bind(R.id.tv_order_type)
    TextView tv_order_type;
    @Bind(R.id.iv_order_type)
    ImageView iv_order_type;
    @Bind(R.id.tv_order_message_name)
    TextView mTvOrderMessageName;
    @Bind(R.id.tv_order_message_phone)
    TextView mTvOrderMessagePhone;
    @Bind(R.id.tv_order_message_address)
    TextView mTvOrderMessageAddress;
    @Bind(R.id.tv_order_message_all_mun)
    TextView mTvOrderMessageAllMun;
    @Bind(R.id.tv_order_message_mun)
    TextView mTvOrderMessageMun;
    @Bind(R.id.tv_postage)
    TextView tv_postage;
    @Bind(R.id.tv_order_message_all_price)
    TextView mTvOrderMessageAllPrice;
    @Bind(R.id.tv_order_message_order_num)
    TextView mTvOrderMessageOrderNum;
    @Bind(R.id.tv_order_create_date)
    TextView tv_order_create_date;
    @Bind(R.id.iv_order_message_pay_type_wx)
    ImageView mIvOrderMessagePayTypeWx;
    @Bind(R.id.iv_order_message_pay_type_zfb)
    ImageView mIvOrderMessagePayTypeZfb;
    @Bind(R.id.btn_call_service)
    Button btn_call_service;//客服
    @Bind(R.id.btn_check_logistics)
    Button btn_check_logistics;//查看物流
    @Bind(R.id.btn_delete_order)
    Button btn_delete_order;//删除订单
    @Bind(R.id.btn_cancel)
    Button btn_cancel;//取消
    @Bind(R.id.btn_take_over)
    Button btn_take_over;//确认收货
    @Bind(R.id.btn_pay)
    Button btn_pay;//去支付
    @Bind(R.id.item_allorder_ll_topayment)
    LinearLayout mItemAllorderLlTopayment;
    @Bind(R.id.ll_choice_pay_type)
    LinearLayout ll_choice_pay_type;
    @Bind(R.id.ll_order_message_book_name_box)
    LinearLayout ll_name_box;
    @Bind(R.id.ll_by_zfb)
    LinearLayout ll_by_zfb;
    @Bind(R.id.ll_by_wx)
    LinearLayout ll_by_wx;
    @Bind(R.id.ll_pay_time)
    LinearLayout ll_pay_time;
    @Bind(R.id.tv_pay_time)
    TextView tv_pay_time;

    /**
     * Empty until onCreate reads the intent. requestData does nothing while it is empty, and
     * cancel, receipt and delete all act on this value.
     */
    private String orderId = "";
    /**
     * 1 selects WeChat and 2 selects Alipay. The payment-row taps set it, and every successful
     * load overwrites it with the server's payType. pay() then sends it as text.
     */
    private int payType = 1;//默认微信支付
    /**
     * Filled from data.order_type on each load, so an order_type of 3 becomes "3". It stays empty
     * if pay() runs before the first successful load.
     */
    private String orderType = "";//支付订单类型
    /**
     * Created lazily by getWXAPI and released in onDestroy.
     */
    private IWXAPI wxapi;
    /**
     * Book list from the latest successful load. It is null while no load has supplied one, and in
     * that state the logistics button does nothing.
     */
    private List<OrderMessageResponse.BookListBean> bookList;

    /**
     * Entry point for other screens. It packs the id under EXTRA_ORDER_ID and starts this
     * activity.
     */
    public static void startMe(@NonNull Activity activity, @NonNull String orderId) {
        // Despite the @NonNull annotation, a null activity is tolerated and simply starts nothing.
        if (activity == null) return;

        Intent i = new Intent(activity, MyOrderMessageActivity.class);
        i.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收参数
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // A missing or empty id cannot be loaded. The screen shows a toast and closes before any
        // flag write or request.
        if (StringUtils.isEmpty(orderId)) {
            To.s("订单Id未传入");
            finish();
            return;
        }

        // Clearing the flag here means the onResume that follows onCreate reads false. That keeps
        // it from sending a second request on top of the one below.
        SpUtils.putBoolean("tortelin", "trade_update_boolean_order_message", false);

        requestData();
    }

    /**
     * Reloads only when the flag reads true, which includes the case where it was never written,
     * because the default is true. Resetting it afterwards makes later resumes skip the reload
     * until the flag is set again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Boolean aBoolean = SpUtils.getBoolean("tortelin", "trade_update_boolean_order_message", true);
        if (aBoolean) {
            requestData();
            SpUtils.putBoolean("tortelin", "trade_update_boolean_order_message", false);
        }
    }

    @Override
    protected void initState() {

    }


    /**
     * Every clickable view wired by the ViewBinder arrives here, and the view id picks the action.
     */
    @OnClick({R.id.btn_pay, R.id.ll_by_zfb, R.id.ll_by_wx, R.id.btn_cancel, R.id.btn_take_over, R.id.btn_check_logistics, R.id.btn_call_service, R.id.btn_delete_order, R.id.bt_reload})
    @Override
    public void onClick(View v) {
        // Every branch, including the payment-method toggles, is skipped when
        // ViewUtils.doubleClick() returns true.
        if (ViewUtils.doubleClick()) return;
        switch (v.getId()) {
            case R.id.bt_reload:
                requestData();
                break;
            case R.id.btn_call_service:
                ContextUtils.call(this, "400-000-0000");
                break;
            case R.id.btn_cancel:
                // Cancel, confirm receipt and delete each ask for confirmation first. The server
                // call runs only from the positive button, and the negative button gets a null
                // listener.
                new AlertDialog(MyOrderMessageActivity.this)
                        .setMsg("确认取消此订单吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.btn_take_over:
                new AlertDialog(MyOrderMessageActivity.this)
                        .setMsg("确认收货吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                receiveOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.btn_delete_order:
                new AlertDialog(MyOrderMessageActivity.this)
                        .setMsg("确定删除此订单吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.btn_check_logistics:
                // bookList stays null until a load returns one. The cast requires the stored list
                // to be an ArrayList, because the fragment starter takes that type.
                if (bookList != null) {
                    LogisticsListFragment.startAct(MyOrderMessageActivity.this
                            , (ArrayList<OrderMessageResponse.BookListBean>) bookList);
                }
                break;
            case R.id.btn_pay:
                pay();
                break;
            case R.id.ll_by_zfb:
                // Only the stored choice and the two check icons change here. Nothing is sent
                // until btn_pay calls pay().
                payType = 2;//阿里支付
                mIvOrderMessagePayTypeZfb.setImageResource(R.drawable.order_choice_true);
                mIvOrderMessagePayTypeWx.setImageResource(R.drawable.order_choice_false);
                break;
            case R.id.ll_by_wx:
                payType = 1;//微信支付
                mIvOrderMessagePayTypeZfb.setImageResource(R.drawable.order_choice_false);
                mIvOrderMessagePayTypeWx.setImageResource(R.drawable.order_choice_true);
                break;
        }
    }

    /**
     * Shows the load dialog, fetches the order and hands any result to onDataResponse. A transport
     * error instead puts loadStatusView into its network-break state.
     */
    private void requestData() {
        // Guards the calls from onResume, the reload button and the cancel and receipt callbacks,
        // none of which check the id themselves.
        if (StringUtils.isEmpty(orderId)) return;

        loadDialog.show();
        RemoteModel.instance().getOrderMessage(orderId)
                .subscribe(new Observer<OrderMessageResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(OrderMessageResponse response) {
                        // The dialog is dismissed on both outcomes before any view is updated.
                        loadDialog.dismiss();
                        onDataResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        loadStatusView.networkBreak();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only code 100 with non-null data counts as success. Anything else, including a null
     * response, shows the network-break state and returns before any order view is touched.
     */
    private void onDataResponse(OrderMessageResponse response) {
        if (response == null || response.code != 100 || response.data == null) {
            loadStatusView.networkBreak();
            return;
        }
        loadStatusView.gone();
        final OrderMessageResponse.Data data = response.data;
        //订单时间
        tv_order_create_date.setText(TimeUtils.getTimeStr(data.createDate, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
        //订单号
        mTvOrderMessageOrderNum.setText(data.orderNo);
        //支付时间
        if (data.payDate > 0) {
            // A payDate of zero or below hides the whole pay-time row.
            ll_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText(TimeUtils.getTimeStr(data.payDate, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
        } else {
            ll_pay_time.setVisibility(View.GONE);
        }

        //订单状态
        String orderStatus = data.orderStatus;
        // An empty status skips the switch, and an unknown one matches no case. Either way the
        // label, icon and buttons keep what an earlier load or the layout set.
        if (!StringUtils.isEmpty(orderStatus)) {
            switch (orderStatus) {
                case "nopay":
                    tv_order_type.setText("待付款");
                    iv_order_type.setImageResource(R.drawable.order_type_pay);
                    ll_choice_pay_type.setVisibility(View.VISIBLE);//显示支付方式选择
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_pay.setVisibility(View.VISIBLE);
                    btn_call_service.setVisibility(View.VISIBLE);
                    btn_delete_order.setVisibility(View.GONE);
                    btn_check_logistics.setVisibility(View.GONE);
                    btn_take_over.setVisibility(View.GONE);
                    break;
                case "daishou":
                    tv_order_type.setText("待收货");
                    iv_order_type.setImageResource(R.drawable.order_type_take);
                    ll_choice_pay_type.setVisibility(View.GONE);

                    btn_cancel.setVisibility(View.GONE);
                    btn_pay.setVisibility(View.GONE);
                    btn_call_service.setVisibility(View.VISIBLE);
                    btn_delete_order.setVisibility(View.GONE);
                    btn_check_logistics.setVisibility(View.VISIBLE);
                    btn_take_over.setVisibility(View.VISIBLE);
                    break;
                // "yishou" and "jieshu" fall through to the same completed-trade state, where
                // delete replaces pay, cancel and confirm receipt.
                case "yishou":
                case "jieshu":
                    tv_order_type.setText("交易完成");
                    iv_order_type.setImageResource(R.drawable.order_type_done);

                    ll_choice_pay_type.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_pay.setVisibility(View.GONE);
                    btn_call_service.setVisibility(View.VISIBLE);
                    btn_delete_order.setVisibility(View.VISIBLE);
                    btn_check_logistics.setVisibility(View.GONE);
                    btn_take_over.setVisibility(View.GONE);
                    break;
                case "cancel":
                    tv_order_type.setText("交易关闭");
                    iv_order_type.setImageResource(R.drawable.order_type_close);

                    ll_choice_pay_type.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_pay.setVisibility(View.GONE);
                    btn_call_service.setVisibility(View.VISIBLE);
                    btn_delete_order.setVisibility(View.VISIBLE);
                    btn_check_logistics.setVisibility(View.GONE);
                    btn_take_over.setVisibility(View.GONE);
                    break;
            }
        }

        //订单类型
        orderType = data.order_type + "";
        // The server's payType replaces the user's last tap. A value of 1 checks the WeChat icon
        // and 2 checks the Alipay icon, while any other value leaves both icons as they were.
        payType = data.payType;//支付方式
        if (data.payType == 1) {
            mIvOrderMessagePayTypeZfb.setImageResource(R.drawable.order_choice_false);
            mIvOrderMessagePayTypeWx.setImageResource(R.drawable.order_choice_true);
        } else if (data.payType == 2) {
            mIvOrderMessagePayTypeZfb.setImageResource(R.drawable.order_choice_true);
            mIvOrderMessagePayTypeWx.setImageResource(R.drawable.order_choice_false);
        }
        //数量（书包订单展示套数）
        if (data.bookBagId == 0) {
            // With bookBagId 0 only the book count is shown, so 3 books read "(共3本)". Otherwise
            // sets and books are both shown, so buyBagCount 2 and buyBookCount 10 give "(2套10本)".
            mTvOrderMessageAllMun.setText("(共" + data.buyBookCount + "本)");
        } else {
            mTvOrderMessageAllMun.setText("(" + data.buyBagCount + "套" + data.buyBookCount + "本)");
        }
        // This line shows buyBagCount whatever bookBagId is. In the next two lines both money
        // values pass through StringUtils.convertPrice, and a postage of 0 prints the
        // free-shipping text instead of a price.
        mTvOrderMessageMun.setText("x" + data.buyBagCount);
        //总支付
        mTvOrderMessageAllPrice.setText("￥" + StringUtils.convertPrice(data.payment_amount));
        //运费
        tv_postage.setText(data.postage == 0 ? "免运费" : "￥" + StringUtils.convertPrice(data.postage));

        // shipAddress arrives as a JSON string and is parsed on its own. If the result is null,
        // the name, phone and address views keep their earlier text.
        final OrderMessageAddressBean orderMessageAddressBean = GsonUtil.fromJson(data.shipAddress, OrderMessageAddressBean.class);
        //收货地址信息
        if (orderMessageAddressBean != null) {
            mTvOrderMessageName.setText(orderMessageAddressBean.ship_name);
            mTvOrderMessagePhone.setText(orderMessageAddressBean.ship_phone);
            mTvOrderMessageAddress.setText(orderMessageAddressBean.area_name + " " + orderMessageAddressBean.ship_address);
        }
        bookList = data.bookList;
        // Old rows are removed first because this method runs again after every reload, cancel or
        // receipt. Without this, the book rows would be appended again each time.
        ll_name_box.removeAllViews();
        if (bookList != null && bookList.size() > 0) {
            //此处展示书籍信息
            ll_name_box.setVisibility(View.VISIBLE);
            int size = bookList.size();
            for (int i = 0; i < size; i++) {
                OrderMessageResponse.BookListBean bookListBean = bookList.get(i);
                // With a null parent, the item root's XML layout attributes are not applied. The
                // row takes the container's defaults when it is added.
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_settle, null, false);
                ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
                ImageLoader.load(this, bookListBean.coverUrl, iv_cover);

                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(StringUtils.isEmpty(bookListBean.bookName) ? "" : bookListBean.bookName.trim());

                TextView tv_sale_price = (TextView) view.findViewById(R.id.tv_sale_price);
                tv_sale_price.setText("￥" + bookListBean.price);

                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                tv_count.setText("x " + bookListBean.productCount);

                // The divider under the final row is hidden but keeps its space. With 3 books, for
                // example, only the row at i = 2 loses it.
                if (i == size - 1) {
                    View divider = view.findViewById(R.id.divider);
                    divider.setVisibility(View.INVISIBLE);
                }

                ll_name_box.addView(view);
            }
        } else {
            ll_name_box.setVisibility(View.GONE);
        }
    }

    /**
     * Requests payment parameters for the current order and launches the matching SDK. It sends
     * payType and orderType as they stand, and before any load orderType is still empty.
     */
    private void pay() {
        // For WeChat, the installed-and-supported check runs before any network call, so no
        // payment info is requested when WeChat cannot take it.
        if (payType == 1 && !isWXAppInstalledAndSupported()) {
            loadDialog.dismiss();
            To.s("您还未安装微信哦");
            return;
        }
        // payType is sent as text, so 2 becomes "2".
        RemoteModel.instance().postPayInfo(orderId, payType + "", orderType)
                .subscribe(new Observer<PayResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(PayResponse payResponse) {
                        loadDialog.dismiss();
                        // Only code 100 with data goes on. The branch is chosen by payType as it
                        // is when the response arrives.
                        if (payResponse.code == 100 && payResponse.data != null) {
                            switch (payType) {
                                case 1://微信支付
                                    // Every signing field comes from the server response. Only the
                                    // app id and the fixed package value are set here, and the
                                    // same app id is registered in getWXAPI.
                                    PayReq req = new PayReq();
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.packageValue = "Sign=WXPay";
                                    req.partnerId = payResponse.data.partnerid;
                                    req.prepayId = payResponse.data.prepayid;
                                    req.nonceStr = payResponse.data.noncestr;
                                    req.timeStamp = payResponse.data.timestamp;
                                    req.sign = payResponse.data.sign;
                                    getWXAPI().sendReq(req);
                                    break;
                                case 2://阿里支付
                                    final String payInfoUrl = payResponse.data.payInfoUrl;
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // a new thread. The result string is posted back as a message
                                    // instead of being handled on that thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(MyOrderMessageActivity.this);
                                            // Passing true asks the SDK to show its own loading
                                            // indicator while it works.
                                            String result = alipay.pay(payInfoUrl, true);

                                            Message msg = h.obtainMessage(WHAT_ALIPAY_RESPONSE);
                                            msg.obj = result;
                                            h.sendMessage(msg);
                                        }
                                    };
                                    // 在子线程中调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                    break;
                            }
                        } else {
                            // Falls back to the generic request-error string when the server sends
                            // no message.
                            To.s(StringUtils.isEmpty(payResponse.message) ? ResourceUtils.getString(R.string.request_data_error) : payResponse.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 检测微信是否安装，并且是否支持OpenApi
     */
    private boolean isWXAppInstalledAndSupported() {
        // Both checks go through the same lazily created API object. The supported API level must
        // reach the SDK's minimum for payments.
        return getWXAPI().isWXAppInstalled() && getWXAPI().getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderId) {
        // On code 100, refreshes order lists through OrderListFragment.notifyRefresh and closes
        // the screen, since a deleted order leaves nothing to show. Other codes toast the server
        // message, and a null response does nothing.
        RemoteModel.instance().deleteOrder(this.orderId).
                subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase != null) {
                            if (responseBase.code == 100) {
                                To.s("删除成功");
                                OrderListFragment.notifyRefresh(0, 3);
                                finish();
                            } else {
                                To.s(responseBase.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // Unlike delete, success keeps the screen open and reloads, so the status switch and
        // buttons follow what the server now reports. Other codes toast the server message, and a
        // null response does nothing.
        RemoteModel.instance().cancelOrder(orderId)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase != null) {
                            if (responseBase.code == 100) {
                                To.s("取消成功");
                                OrderListFragment.notifyRefresh(0, 1, 3);
                                requestData();
                            } else {
                                To.s(responseBase.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.post_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 收货
     */
    private void receiveOrder(String orderId) {
        // Follows the same flow as cancelOrder but passes a different set of values to
        // notifyRefresh. A transport failure shows the post-error string, not the request-error
        // one used by delete.
        RemoteModel.instance().sureReceiveOrder(orderId).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase != null) {
                    if (responseBase.code == 100) {
                        To.s("已确认收货");
                        OrderListFragment.notifyRefresh(0, 2, 3);
                        requestData();
                    } else {
                        To.s(responseBase.message);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s(R.string.post_data_error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles only WHAT_ALIPAY_RESPONSE messages. The string from PayTask is wrapped in PayResult
     * and judged by its resultStatus alone.
     */
    @Override
    protected void onHandleMsg(Message msg) {
        if (msg.what == WHAT_ALIPAY_RESPONSE) {
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success, reloads, asks the order lists to refresh, opens PaySuccessActivity
                // and then closes this screen.
                requestData();
                OrderListFragment.notifyRefresh(0, 2, 1);
                startActivity(new Intent(getApplicationContext(), PaySuccessActivity.class));
                finish();
            } else {
                // “8000”代表支付结果等待确认
                if (TextUtils.equals(resultStatus, "8000")) {
                    To.s("支付结果确认中");
                } else {
                    // 其他值判断为支付失败
                    To.s("支付失败");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WeChat API object if getWXAPI ever created one.
        detachWXAPI();
    }

    /**
     * 断开wxapi连接
     */
    private void detachWXAPI() {
        // Nulling the field lets getWXAPI build a fresh instance if it is called again.
        if (wxapi != null) {
            wxapi.detach();
            wxapi = null;
        }
    }

    /**
     * Creates the API on first use and registers the app id once per instance. The false argument
     * turns off the SDK's signature check.
     */
    private IWXAPI getWXAPI() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxapi;
    }
}
