/*
 * Shows one gift's details and lets the user pick a quantity and exchange a student's points for
 * it. startMe packs the gift id, student id and score into the launch intent. onCreate reads them,
 * sets up the recommendation grid and the quantity watcher, then calls requestGiftInfo, whose
 * accepted response is kept in giftDetailsResponse. That field gates the watcher and onClick,
 * which both compare quantity times the gift's point cost against stock and the student's score to
 * enable or lock the buttons. Confirming runs giftExchangeTask, which posts the quantity to one of
 * two endpoints chosen by the response's activation flag.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.GiftDetailsResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_giftexchange)
public class GiftExchangeActivity extends BaseActivity {

    /**
     * Extra keys shared by startMe, which writes them, and onCreate, which reads them back.
     */
    private static final String EXTRA_GIFT_ID = "EXTRA_GIFT_ID";
    private static final String EXTRA_STU_ID = "EXTRA_STU_ID";
    private static final String EXTRA_STU_SCORE = "EXTRA_STU_SCORE";

    @Bind(R.id.iv_cover)
    ImageView iv_cover;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_score)
    TextView tv_score;
    @Bind(R.id.tv_stock)
    TextView tv_stock;
    @Bind(R.id.edt_trade_count)
    EditText edt_trade_count;
    @Bind(R.id.btn_trade_minus)
    ImageView btn_trade_minus;
    @Bind(R.id.btn_trade_add)
    ImageView btn_trade_add;
    @Bind(R.id.btn_exchange)
    TextView btn_exchange;
    @Bind(R.id.tv_gift_info_content)
    TextView tv_gift_info_content;
    @Bind(R.id.tv_gift_recommend)
    TextView tv_gift_recommend;
    @Bind(R.id.btn_gift_recommend_more)
    TextView btn_gift_recommend_more;
    @Bind(R.id.rcv_gift_recommend)
    RecyclerView rcv_gift_recommend;

    /**
     * Replaced in onCreate by the intent extra, which startMe leaves unset when given an empty id;
     * requestGiftInfo then declines to load.
     */
    private String stuId = "";
    /**
     * Zero stands for a missing id, since it is the getIntExtra default, and makes requestGiftInfo
     * bail out.
     */
    private int giftId;

    /**
     * Holds the last accepted detail response; its integralLists is also what the grid's item
     * click reads gift ids from.
     */
    private GiftDetailsResponse giftDetailsResponse;
    /**
     * Copied from the response's ifActivity; exchangeGift sends to the active endpoint only when
     * it equals "Y".
     */
    private String isActivity;       //判断是否激活
    /**
     * The student's points from the launch intent, defaulting to 0; the quantity watcher treats 0
     * or less as a failed score lookup.
     */
    private int stuScore;          //积分

    private GiftRecommendAdapter adapter;
    /**
     * Backs the recommendation adapter; it is cleared and refilled in place so the adapter keeps
     * the same list object.
     */
    private List<GiftDetailsResponse.RecommendGift> integralListsList = new ArrayList<>();

    private static final String EXCHANGE_FAILED = "积分兑换失败，请重新尝试";

    /**
     * Also used from the recommendation grid to open another gift with the same student id and
     * score. The null check returns quietly despite the annotation.
     */
    public static void startMe(@NonNull Activity activity, int id, String stuId, int score) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GiftExchangeActivity.class);
        intent.putExtra(EXTRA_GIFT_ID, id);
        intent.putExtra(EXTRA_STU_SCORE, score);
        if (!StringUtils.isEmpty(stuId)) {
            intent.putExtra(EXTRA_STU_ID, stuId);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setTitle("礼物兑换");

        stuScore = getIntent().getIntExtra(EXTRA_STU_SCORE, 0);
        giftId = getIntent().getIntExtra(EXTRA_GIFT_ID, 0);

        stuId = getIntent().getStringExtra(EXTRA_STU_ID);

        btn_gift_recommend_more.setVisibility(View.GONE);   //隐藏更多按钮

        // Three-column vertical grid for the recommended gifts.
        rcv_gift_recommend.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new GiftRecommendAdapter(integralListsList);
        rcv_gift_recommend.setAdapter(adapter);
        // Position indexes integralLists of the stored response, which lines up with the adapter
        // because the adapter's list is a copy of it. Gifts with repoCnt 0, shown with the
        // out-of-stock markers, open nothing, and any exception is only logged.
        rcv_gift_recommend.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    if (giftDetailsResponse.data.integralLists.get(position).repoCnt != 0) {
                        GiftExchangeActivity.startMe(GiftExchangeActivity.this, giftDetailsResponse.data.integralLists.get(position).id,
                                stuId, stuScore);
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        });

        // Recomputes button states after every edit, including the setText calls made by onClick.
        // Example with stock 5, cost 30 and score 100: a count of 3 costs 90 and enables add and
        // exchange; 4 costs 120 and shows the not-enough-points state; 6 exceeds stock and shows
        // the out-of-stock state.
        edt_trade_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count;
                int stock;
                int usedScore;

                // Nothing happens until a response is loaded, or while the field is empty.
                if (!StringUtils.isEmpty(editable) && giftDetailsResponse != null) {
                    if (stuScore > 0) {
                        count = Integer.parseInt(editable.toString());
                        stock = giftDetailsResponse.data.integral.count;
                        usedScore = giftDetailsResponse.data.integral.gradeScore;

                        // The minus image mirrors onClick's rule that a count only decreases while
                        // it is above 1.
                        if (count == 1) {
                            //禁用减
                            btn_trade_minus.setImageResource(R.drawable.image_del_nopre);
                        }

                        if (count > 1) {
                            //使能减
                            btn_trade_minus.setImageResource(R.drawable.image_del);
                        }

                        // Stock is tested first, so a count over stock shows the out-of-stock
                        // label even when points would also fall short.
                        if (count > stock) {
                            //库存不足
                            btn_exchange.setClickable(false);
                            btn_exchange.setText("库存不足");
                            btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_nocheck);
                            btn_exchange.setClickable(false);
                        }else if ((count * usedScore) > stuScore) {
                            //积分不足
                            btn_trade_add.setClickable(false);
                            btn_trade_add.setImageResource(R.drawable.image_add_nopre);
                            btn_exchange.setClickable(false);
                            btn_exchange.setText("积分不足");
                            btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_nocheck);
                        } else {
                            //使能加
                            btn_trade_add.setClickable(true);
                            btn_trade_add.setImageResource(R.drawable.image_add);
                            btn_exchange.setClickable(true);
                            btn_exchange.setText("礼品兑换");
                            btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_selector);
                        }

                    } else {
                        // Reached when stuScore is 0 or less, the default for a missing extra.
                        To.s("获取孩子积分失败");
                    }
                }
            }
        });

        requestGiftInfo();
    }

    /**
     * Shared handler for minus, add and exchange. It does nothing until details are loaded and the
     * field holds a count other than 0, and it reports a data error when the gift's point cost is
     * 0. Text set here passes through the watcher, which then updates the button images and
     * labels.
     */
    @OnClick({R.id.btn_trade_minus, R.id.btn_trade_add, R.id.btn_exchange})
    public void onClick(View v) {
        int count;
        int stock;
        int usedScore;

        String editCount = edt_trade_count.getText().toString();

        if (giftDetailsResponse == null || StringUtils.isEmpty(editCount)) {
            return;
        }

        count = Integer.parseInt(editCount);
        if (count == 0) {
            return;
        }

        stock = giftDetailsResponse.data.integral.count;
        usedScore = giftDetailsResponse.data.integral.gradeScore;

        if (usedScore == 0) {
            To.s(R.string.request_data_error);
            return;
        }

        switch (v.getId()) {
            case R.id.btn_trade_minus:
                // Minus never takes the count below 1.
                if (count > 1) {
                    edt_trade_count.setText("" + (count - 1));
                }
                break;
            case R.id.btn_trade_add:
                // Add first refuses at stock, then checks the cost of the next count: with cost
                // 30, score 100 and count 3, the next count 4 costs 120, so it toasts and leaves
                // the text unchanged.
                if (count >= stock) {
                    To.s("没有更多库存了");
                    return;
                }
                count += 1;
                if ((count * usedScore) > stuScore) {
                    To.s("您的积分不足");
                    return;
                }
                edt_trade_count.setText("" + count);
                break;
            case R.id.btn_exchange:
                // The exchange request runs only from the dialog's positive button; the negative
                // button has no handler.
                new AlertDialog(this).setTitle("您确定要兑换礼物?")
                        .setPositiveButton("立即兑换", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                giftExchangeTask();
                            }
                        }).setNegativeButton("不小心按错了", null).show();
                break;
        }
    }

    /**
     * Binds each recommended gift to a grid cell. The points label is blank when gradeScore is 0
     * or less, and the two out-of-stock views show when repoCnt is 0.
     */
    private class GiftRecommendAdapter extends BaseQuickAdapter<GiftDetailsResponse.RecommendGift, BaseViewHolder> {

        public GiftRecommendAdapter(List<GiftDetailsResponse.RecommendGift> data) {
            super(R.layout.item_gfit_recomment_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftDetailsResponse.RecommendGift item) {
            ImageLoader.load(GiftExchangeActivity.this, item.avatarUrl, (ImageView) helper.getView(R.id.iv_cover));
            helper.setText(R.id.tv_name, item.name);
            helper.setText(R.id.tv_score, item.gradeScore > 0 ? item.gradeScore + "积分" : "");
            helper.setVisible(R.id.tv_gift_null_bg, item.repoCnt == 0);
            helper.setVisible(R.id.tv_gift_null, item.repoCnt == 0);

        }
    }

    /**
     * 获取礼物信息
     */
    private void requestGiftInfo() {
        // Needs both a student id and a nonzero gift id; otherwise it toasts and sends nothing.
        if (StringUtils.isEmpty(stuId) || giftId == 0) {
            To.s("获取礼物信息失败，请重新尝试");
            return;
        }

        // The loading dialog is dismissed in onNext or onError.
        loadDialog.show();
        RemoteModel.instance().getGiftDetail(giftId, stuId).subscribe(new Observer<GiftDetailsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is passed to job from the base activity.
                job(d);
            }

            @Override
            public void onNext(GiftDetailsResponse response) {
                loadDialog.dismiss();
                if (response != null && response.code == 100 && response.data != null && response.data.integral != null) {
                    // Assigned only for a code-100 response with data and integral. Until then, the
                    // text watcher and click handler stay inert because they check for null.
                    giftDetailsResponse = response;

                    // Recommendations are copied into the adapter's list, and the header is shown,
                    // only when the response has some; otherwise only the header is hidden.
                    if (response.data.integralLists != null && response.data.integralLists.size() > 0) {
                        integralListsList.clear();
                        integralListsList.addAll(response.data.integralLists);
                        adapter.notifyDataSetChanged();
                        tv_gift_recommend.setVisibility(View.VISIBLE);
                    } else {
                        tv_gift_recommend.setVisibility(View.GONE);
                    }

                    tv_name.setText(giftDetailsResponse.data.integral.name);
                    tv_score.setText("所需积分：" + giftDetailsResponse.data.integral.gradeScore);
                    tv_stock.setText("库存：" + giftDetailsResponse.data.integral.count);
                    tv_gift_info_content.setText(giftDetailsResponse.data.integral.giftDetails);
                    // Kept for exchangeGift, which reads it once the user confirms.
                    isActivity = giftDetailsResponse.data.integral.ifActivity;
                    ImageLoader.load(GiftExchangeActivity.this, giftDetailsResponse.data.integral.avatarUrl, iv_cover);
                    // With no stock, every control is locked and the score check below is skipped.
                    if (giftDetailsResponse.data.integral.count == 0) {
                        btn_exchange.setClickable(false);
                        btn_exchange.setText("库存不足");
                        btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_nocheck);
                        btn_trade_add.setClickable(false);
                        btn_trade_minus.setClickable(false);
                        btn_trade_add.setImageResource(R.drawable.image_add_nopre);
                        btn_trade_minus.setImageResource(R.drawable.image_del_nopre);
                        edt_trade_count.setFocusable(false);
                        return;
                    }

                    // A score below the cost of one unit locks the controls: a score of 20 against
                    // a cost of 30 locks them, while a score of 30 enables exchange.
                    if (stuScore < giftDetailsResponse.data.integral.gradeScore) {
                        btn_exchange.setText("积分不足");
                        btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_nocheck);
                        btn_trade_add.setClickable(false);
                        btn_trade_minus.setClickable(false);
                        btn_trade_add.setImageResource(R.drawable.image_add_nopre);
                        btn_trade_minus.setImageResource(R.drawable.image_del_nopre);
                        btn_exchange.setClickable(false);
                        edt_trade_count.setFocusable(false);
                    } else {
                        btn_exchange.setText("礼品兑换");
                        btn_exchange.setBackgroundResource(R.drawable.btn_gift_exchange_selector);
                        btn_exchange.setClickable(true);
                    }
                } else {
                    To.s(R.string.request_data_error);
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s(R.string.request_data_error);
                L.e("GiftExchangeActivity", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 兑换接口
     */
    private Observable<ResponseBase> exchangeGift(String isActivity, String count) {
        // isActivity must be non-null here. "Y" picks the active endpoint and any other value the
        // not-active one; both carry giftId, stuId and the raw count text.
        boolean isA = isActivity.equals("Y");
        if (isA) {
            return RemoteModel.instance().postGiftExchangeActive(giftId, stuId, count);
        } else {
            return RemoteModel.instance().postGiftExchangeNotActive(giftId, stuId, count);
        }
    }

    /**
     * 积分兑换任务
     */
    private void giftExchangeTask() {
        // The count is sent as the field's text without parsing. Success is only code 0, unlike
        // the 100 that requestGiftInfo accepts, and no loading dialog is shown for this request.
        String count = edt_trade_count.getText().toString();
        if (!StringUtils.isEmpty(count)) {
            exchangeGift(isActivity, count)
                    .subscribe(new Observer<ResponseBase>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            job(d);
                        }

                        @Override
                        public void onNext(ResponseBase responseBase) {
                            if (responseBase != null && responseBase.code == 0) {
                                To.s("您已兑换成功，我们会将礼品派送到学校！");
                            } else {
                                To.s(EXCHANGE_FAILED);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            To.s(EXCHANGE_FAILED);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            To.s("请选择兑换数量");
        }
    }
}
