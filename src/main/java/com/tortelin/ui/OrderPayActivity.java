/*
 * Lets the user choose WeChat Pay (payType 1) or Alipay (payType 2) for one order and then pay it.
 * payNow posts the order number and type to the server. On code 100 it either builds a WeChat
 * PayReq from the returned fields or runs Alipay's PayTask with the returned order string on a
 * worker thread. The Alipay result string returns to the main thread through handler h with what
 * WHAT_ALIPAY_RESPONSE and is read in onHandleMsg, which opens PaySuccessActivity on status 9000.
 * The WeChat API object is created lazily and detached in onDestroy.
 */
package com.tortelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortelin.R;
import com.tortelin.bean.PayResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.PayResult;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.Call;

@Layout(R.layout.activity_order_pay)
public class OrderPayActivity extends BaseActivity {

    /**
     * Tags the message the Alipay worker thread posts, so onHandleMsg can tell it from other
     * messages on h.
     */
    private static final int WHAT_ALIPAY_RESPONSE = 2;
    private static final String ORDER_NUMBER = "order_number";

    /**
     * The order number may be null; payNow then does nothing when the button is pressed.
     */
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra(ORDER_NUMBER, orderNumber);
        context.startActivity(intent);
    }

    @Bind(R.id.iv_pay_wx)
    ImageView iv_pay_wx;
    @Bind(R.id.iv_pay_alipy)
    ImageView iv_pay_alipy;
    @Bind(R.id.ll_pay_wx)
    LinearLayout ll_pay_wx;
    @Bind(R.id.ll_pay_alipy)
    LinearLayout ll_pay_alipy;
    private String orderNum;
    /**
     * Starts at 1, so paying without tapping an option uses WeChat. Only 1 and 2 are ever
     * assigned, and only these two values are acted on after the server responds.
     */
    private int payType = 1;

    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("选择支付方式");

        if (getIntent() != null) {
            orderNum = getIntent().getStringExtra(ORDER_NUMBER);
        }
    }

    @OnClick({R.id.ll_pay_wx
            , R.id.ll_pay_alipy
            , R.id.tv_order_pay_now})
    public void onClick(View view) {
        // The option rows swap which check image is shown and set payType; only the pay button
        // sends anything.
        switch (view.getId()) {
            case R.id.ll_pay_wx:
                iv_pay_wx.setImageResource(R.drawable.order_choice_true);
                iv_pay_alipy.setImageResource(R.drawable.order_choice_false);
                payType = 1;
                break;
            case R.id.ll_pay_alipy:
                iv_pay_wx.setImageResource(R.drawable.order_choice_false);
                iv_pay_alipy.setImageResource(R.drawable.order_choice_true);
                payType = 2;
                break;
            case R.id.tv_order_pay_now:
                payNow();
                break;
        }
    }

    private void payNow() {
        // An empty or missing order number makes the pay button do nothing, with no message shown.
        if (!StringUtils.isEmpty(orderNum)) {
            // The dialog is dismissed in onNext or onError, whichever the request ends with.
            loadDialog.show();
            RemoteModel.instance()
                    .postOrder(payType, orderNum)
                    .subscribe(new Observer<PayResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            job(d);
                        }

                        @Override
                        public void onNext(final PayResponse response) {
                            loadDialog.dismiss();
                            if (response.code == 100 && response.data != null) {
                                // payType is read when the response arrives, not when the request
                                // was sent, so the current selection decides which SDK receives
                                // the data.
                                switch (payType) {
                                    case 1:
                                        PayReq request = new PayReq();
                                        request.appId = "YOUR_WX_APP_ID";
                                        request.packageValue = "Sign=WXPay";
                                        request.partnerId = response.data.partnerid;
                                        request.prepayId = response.data.prepayid;
                                        request.nonceStr = response.data.noncestr;
                                        request.timeStamp = response.data.timestamp;
                                        request.sign = response.data.sign;

                                        getWXAPI().sendReq(request);
                                        break;
                                    case 2:
                                        // PayTask.pay blocks until the Alipay flow ends, so it
                                        // runs on a new thread and hands its result string back
                                        // through h instead of touching views directly.
                                        Thread payThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alpay = new PayTask(OrderPayActivity.this);
                                                String result = alpay.pay(response.data.payInfoUrl, true);
                                                Message msg = h.obtainMessage(WHAT_ALIPAY_RESPONSE);
                                                msg.obj = result;
                                                h.sendMessage(msg);
                                            }
                                        });
                                        payThread.start();
                                        break;
                                }
                            } else {
                                // Uses the server's message when it is non-empty, otherwise the
                                // generic request-error string.
                                To.s(!StringUtils.isEmpty(response.message) ? response.message : ResourceUtils.getString(R.string.request_data_error));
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
    }

    @Override
    protected void onHandleMsg(Message msg) {
        // Messages with any other what value fall through untouched.
        if (msg.what == WHAT_ALIPAY_RESPONSE) {
            PayResult payResult = new PayResult((String) msg.obj);

            payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            if (TextUtils.equals(resultStatus, "9000")) {
                // On success the payment screen is closed after PaySuccessActivity is started, so
                // back navigation does not return to it.
                startActivity(new Intent(OrderPayActivity.this, PaySuccessActivity.class));
                finish();
            } else {  // “9000”为订单支付成功，“8000”为支付结果确认中，其他代码表示支付失败。
                if (TextUtils.equals(resultStatus, "8000")) {
                    To.s("支付结果确认中");
                } else {
                    To.s("支付失败");
                }
            }
        }
    }

    /**
     * Handles a GenCallback response exactly as payNow's observer does: it dismisses the dialog,
     * then dispatches on code 100 and payType, or shows the server message or the generic error.
     */
    private GenCallback<PayResponse> callback = new GenCallback<PayResponse>() {
        @Override
        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
            loadDialog.dismiss();
            To.s(R.string.request_data_error);
        }

        @Override
        public void onResponse(final PayResponse response, int id) throws Exception {
            loadDialog.dismiss();
            if (response.code == 100 && response.data != null) {
                switch (payType) {
                    case 1:
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WX_APP_ID";
                        request.packageValue = "Sign=WXPay";
                        request.partnerId = response.data.partnerid;
                        request.prepayId = response.data.prepayid;
                        request.nonceStr = response.data.noncestr;
                        request.timeStamp = response.data.timestamp;
                        request.sign = response.data.sign;

                        getWXAPI().sendReq(request);
                        break;
                    case 2:
                        Thread payThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alpay = new PayTask(OrderPayActivity.this);
                                String result = alpay.pay(response.data.payInfoUrl,true);
                                Message msg = h.obtainMessage(WHAT_ALIPAY_RESPONSE);
                                msg.obj = result;
                                h.sendMessage(msg);
                            }
                        });
                        payThread.start();
                        break;
                }
            } else {
                To.s(!StringUtils.isEmpty(response.message) ? response.message : ResourceUtils.getString(R.string.request_data_error));
            }
        }
    };

    /**
     * Creates the API once and registers the app id on first use; later calls reuse the same
     * instance until detachWXAPI clears it.
     */
    private IWXAPI getWXAPI() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            wxapi.registerApp("YOUR_WX_APP_ID");
        }
        return wxapi;
    }

    private void detachWXAPI() {
        if (wxapi != null) {
            wxapi.detach();
            // Setting the field to null makes any later getWXAPI call create and register a new
            // instance.
            wxapi = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachWXAPI();
    }
}
