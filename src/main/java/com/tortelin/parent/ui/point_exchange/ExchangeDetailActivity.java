/*
 * Shows one gift from the points exchange, lets the user choose how many to exchange, and submits
 * the exchange for the selected child. onCreate reads the gift id from the intent, collects the
 * three recommendation slots and starts a refresh. onRefresh fetches the gift detail, fills the
 * views, and stores the stock count as the upper limit, the recommendation list and the activity
 * flag. The plus and minus buttons change currentCount by one and repeat every 100 ms while held,
 * through the single shared countChangeJob. The confirm button asks for confirmation and then
 * posts currentCount; tapping an in-stock recommendation opens another instance of this screen for
 * that gift.
 */
package com.tortelin.parent.ui.point_exchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.GiftDetailsResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.L;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 礼品详情
 */
public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    /**
     * launcher stores the gift id under this intent extra key, and onCreate reads it back from the
     * same key.
     */
    private static final String KEY_GIFT_ID = "key_gift_id";
    private static final String EXCHANGE_FAILED = "积分兑换失败，请重新尝试";
    /**
     * The four arrays below run in parallel, three slots each, indexed 0 to 2 in the order of the
     * recommendation list. initRecommendViews fills them in onCreate, so every slot setter assumes
     * onCreate has already run.
     */
    private RoundedImageView[] recommendFaces;
    private TextView[] recommendNames;
    private TextView[] recommendCostes;
    private RoundedImageView[] recommendFacesDisable;
    @Bind(R.id.srl_exchange_detail)
    SmartRefreshLayout mSrlExchangeDetail;
    /**
     * Must be a decimal integer string, because onRefresh and exchangeGift pass it through
     * Integer.valueOf, which throws on anything else, including null.
     */
    private String giftId;
    @Bind(R.id.riv_product_face)
    RoundedImageView mRivFace;
    @Bind(R.id.tv_product_name)
    TextView mTvName;
    @Bind(R.id.tv_product_num)
    TextView mTvNum;
    @Bind(R.id.tv_product_cost)
    TextView mTvCost;
    @Bind(R.id.tv_product_desc)
    TextView mTvDesc;
    @Bind(R.id.tv_product_exchange_num)
    TextView mTvCurrentCount;
    @Bind(R.id.iv_product_add)
    ImageView mIvAdd;
    @Bind(R.id.iv_product_reduce)
    ImageView mIvReduce;

    /**
     * Also called by onClick for a recommended gift, so opening a recommendation starts a new
     * screen on top of this one rather than reloading this one.
     */
    public static void launcher(Context context, String giftId) {
        Intent intent = new Intent(context, ExchangeDetailActivity.class);
        intent.putExtra(KEY_GIFT_ID, giftId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_detail);

        ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();

        giftId = getIntent().getStringExtra(KEY_GIFT_ID);
        initRecommendViews();
        // The listener is set before autoRefresh so that the automatic refresh runs onRefresh and
        // loads the gift. Load-more is switched off because the screen shows a single item.
        mSrlExchangeDetail.setOnRefreshListener(this);
        mSrlExchangeDetail.setEnableLoadMore(false);
        mSrlExchangeDetail.autoRefresh();

        // The count starts at 1, the minimum, so minus begins disabled. Android calls a view's
        // touch listener only while the view is enabled, so this also stops a press on minus from
        // starting the repeat timer.
        mIvReduce.setEnabled(false);
        initCountController();
    }

    private void initCountController() {
        // Returning true consumes every touch event. Pressing down starts the repeating increment,
        // and either lifting the finger or a cancelled gesture stops it.
        mIvAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    startAddEvent();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    stopCountEvent();
                }
                return true;
            }
        });
        mIvReduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    reduceAddEvent();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopCountEvent();
                }
                return true;
            }
        });
    }

    /**
     * Steps the count down at once and then every 100 ms. It continues until stopCountEvent
     * disposes the subscription, or until reduceProductCount reaches 1 and stops it. Holding for
     * 350 ms gives ticks at 0, 100, 200 and 300 ms, which is four steps, so a count of 6 becomes
     * 2.
     */
    private void reduceAddEvent() {
        Observable.interval(0, 100, TimeUnit.MILLISECONDS)//设置0延迟，每隔100毫秒发送一条数据
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The new subscription is handed to job, and then the previous timer in
                // countChangeJob is disposed and replaced, so at most one counter timer runs at a
                // time.
                job(d);
                if (countChangeJob != null)
                    countChangeJob.dispose();
                countChangeJob = d;
            }

            @Override
            public void onNext(Long value) {
                // 涉及到UI都放在onNext操作
                reduceProductCount();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Disposes the running timer. The field keeps pointing at the disposed subscription until the
     * next press replaces it.
     */
    private void stopCountEvent() {
        if (countChangeJob != null)
            countChangeJob.dispose();
    }

    /**
     * Mirrors reduceAddEvent but calls addProductCount on each tick, so holding plus raises the
     * count by about ten per second until it reaches currentMaxCount.
     */
    private void startAddEvent() {
        Observable.interval(0, 100, TimeUnit.MILLISECONDS)//设置0延迟，每隔100毫秒发送一条数据
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
                if (countChangeJob != null)
                    countChangeJob.dispose();
                countChangeJob = d;
            }

            @Override
            public void onNext(Long value) {
                // 涉及到UI都放在onNext操作
                addProductCount();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Always walks exactly three slots. With a list of five, only the first three are shown; with
     * a list of one, slot 0 is filled and slots 1 and 2 are made invisible.
     */
    private void setRecommendDatas(List<GiftDetailsResponse.RecommendGift> recommendDatas) {
        for (int i = 0; i < 3; i++) {
            if (i < recommendDatas.size()) {
                setRecommendVisible(i, true);
                setRecommendNum(i, recommendDatas.get(i).repoCnt);
                setRecommendFace(i, recommendDatas.get(i).avatarUrl);
                setRecommendName(i, recommendDatas.get(i).name);
                setRecommendCost(i, recommendDatas.get(i).gradeScore);
            } else {
                setRecommendVisible(i, false);
            }
        }
    }

    public void setRecommendCost(int index, int cost) {
        recommendCostes[index].setText(String.valueOf(cost));
    }

    public void setRecommendName(int index, String name) {
        recommendNames[index].setText(name);
    }

    public void setRecommendFace(int index, String avatarUrl) {
        Glide.with(this).load(avatarUrl).asBitmap().centerCrop().placeholder(R.drawable.gift_default).into(recommendFaces[index]);
    }

    /**
     * Only a stock of exactly 0 counts as sold out; the number itself is never displayed.
     */
    public void setRecommendNum(int index, int num) {
        isSoldOut(index, num == 0);
    }

    /**
     * When sold out, the slot shows its overlay, greys its text and removes its click listeners,
     * so tapping it does nothing. Otherwise the overlay is hidden and this activity becomes the
     * listener, so onClick can map the slot's view ids to an entry of recommendDatas.
     */
    private void isSoldOut(int index, boolean soldOut) {
        recommendFacesDisable[index].setVisibility(soldOut ? View.VISIBLE : View.GONE);
        recommendCostes[index].setTextColor(soldOut ? Color.parseColor("#666666") : getResources().getColor(R.color.colorPrimary));
        recommendNames[index].setTextColor(soldOut ? Color.parseColor("#666666") : Color.parseColor("#2f2f2f"));
        recommendFaces[index].setOnClickListener(soldOut ? null : this);
        recommendCostes[index].setOnClickListener(soldOut ? null : this);
        recommendNames[index].setOnClickListener(soldOut ? null : this);
    }


    /**
     * Holds the last list returned by onRefresh. onClick reads entries 0 to 2 from it and checks
     * the size first, so a null or shorter list makes taps on the missing slots do nothing.
     */
    private List<GiftDetailsResponse.RecommendGift> recommendDatas;

    private void setRecommendVisible(int index, boolean visible) {
        if (index < 0 || index >= 3) {
            To.s("数据索引错误");
            return;
        }
        // INVISIBLE rather than GONE keeps an empty slot's space in the layout.
        recommendFaces[index].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        recommendNames[index].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        recommendCostes[index].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void initRecommendViews() {
        // Position in each array is the slot index: element 0 holds the views with suffix 1,
        // element 1 those with suffix 2, and so on.
        recommendFaces = new RoundedImageView[]{(RoundedImageView) findViewById(R.id.riv_product_recommend_face_1), (RoundedImageView) findViewById(R.id.riv_product_recommend_face_2), (RoundedImageView) findViewById(R.id.riv_product_recommend_face_3)};
        recommendFacesDisable = new RoundedImageView[]{(RoundedImageView) findViewById(R.id.riv_product_recommend_face_disable_1), (RoundedImageView) findViewById(R.id.riv_product_recommend_face_disable_2), (RoundedImageView) findViewById(R.id.riv_product_recommend_face_disable_3)};
        recommendNames = new TextView[]{(TextView) findViewById(R.id.tv_product_recommend_name_1), (TextView) findViewById(R.id.tv_product_recommend_name_2), (TextView) findViewById(R.id.tv_product_recommend_name_3)};
        recommendCostes = new TextView[]{(TextView) findViewById(R.id.tv_product_recommend_cost_1), (TextView) findViewById(R.id.tv_product_recommend_cost_2), (TextView) findViewById(R.id.tv_product_recommend_cost_3)};
    }

    @OnClick({R.id.iv_product_reduce, R.id.iv_product_add, R.id.tv_exchange_sure, R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_product_add:
                addProductCount();
                break;
            case R.id.iv_product_reduce:
                reduceProductCount();
                break;

            // The face, cost and name views of one slot share a case, so a tap on any of the three
            // opens the same gift.
            case R.id.riv_product_recommend_face_1:
            case R.id.tv_product_recommend_cost_1:
            case R.id.tv_product_recommend_name_1:
                if (recommendDatas != null && recommendDatas.size() >= 1)
                    launcher(this, String.valueOf(recommendDatas.get(0).id));
                break;
            case R.id.riv_product_recommend_face_2:
            case R.id.tv_product_recommend_cost_2:
            case R.id.tv_product_recommend_name_2:
                if (recommendDatas != null && recommendDatas.size() >= 2)
                    launcher(this, String.valueOf(recommendDatas.get(1).id));
                break;
            case R.id.riv_product_recommend_face_3:
            case R.id.tv_product_recommend_cost_3:
            case R.id.tv_product_recommend_name_3:
                if (recommendDatas != null && recommendDatas.size() >= 3)
                    launcher(this, String.valueOf(recommendDatas.get(2).id));
                break;
            case R.id.tv_exchange_sure:
                // Nothing is sent until the positive button is tapped.
                AlertDialog alertDialog = new AlertDialog(this).setTitle("您确定要兑换礼物?")
                        .setPositiveButton("立即兑换", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exchangeProduct();
                            }
                        }).setNegativeButton("不小心按错了", null);
                alertDialog.show();
                alertDialog.btn_neg.setTextColor(getResources().getColor(R.color.colorPrimary));
                alertDialog.btn_pos.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    /**
     * Sends currentCount as a string through the endpoint that isActive selects. Here success
     * means code 0, whereas the detail request uses 100. On success it shows a message and closes
     * the screen after 1000 ms. On failure it shows the server message, or the fixed text when the
     * response is null or the request errors, and the screen stays open.
     */
    private void exchangeProduct() {
        exchangeGift(isActive, String.valueOf(currentCount))
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase value) {
                        if (value == null || value.code != 0) {
                            To.s(value == null ? EXCHANGE_FAILED : value.message);
                            return;
                        } else {
                            To.s("您已兑换成功，我们会将礼品派送到学校！");
                            // Posting through mRivFace runs finish on the main thread one second
                            // after the success message.
                            mRivFace.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ExchangeDetailActivity.this.finish();
                                }
                            }, 1000);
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
    }

    /**
     * Copied from the gift detail on each successful refresh. Only "Y" selects the activity
     * exchange; any other value, including null before the first refresh, selects the normal one.
     */
    private String isActive;//是不是活动

    /**
     * Both endpoints take the parsed gift id, the selected child's id as a string and the count as
     * a string; the child is read from ChildManager at call time.
     */
    private Observable<ResponseBase> exchangeGift(String isActive, String giftCount) {
        if ("Y".equals(isActive)) {
            return RemoteModel.instance().postGiftExchangeActive(Integer.valueOf(giftId), String.valueOf(ChildManager.get().getSelectedChild().id), giftCount);
        } else {
            return RemoteModel.instance().postGiftExchangeNotActive(Integer.valueOf(giftId), String.valueOf(ChildManager.get().getSelectedChild().id), giftCount);
        }
    }

    /**
     * Stock count from the last successful refresh; it stays 0 until then, so plus only shows the
     * limit message. With a stock of 3, plus takes the count from 1 to 2 to 3 and disables itself
     * at 3; a further tick stops the timer and shows the limit.
     */
    private int currentMaxCount;
    private int currentCount = 1;

    /**
     * At 1, this stops the repeat timer so that holding minus goes no lower, and shows the minimum
     * message. Otherwise, for example from 2, the count drops to 1, minus is disabled, and plus is
     * enabled if 1 is below the stock.
     */
    private void reduceProductCount() {
        if (currentCount == 1) {
            stopCountEvent();
            To.s("最少兑换一件礼品");
            return;
        }
        currentCount--;
        mIvReduce.setEnabled(currentCount != 1);
        mIvAdd.setEnabled(currentCount < currentMaxCount);
        mTvCurrentCount.setText(String.valueOf(currentCount));
    }

    private void addProductCount() {
        // Uses >= rather than ==, so a stock below the current count, including 0, also blocks the
        // increase.
        if (currentCount >= currentMaxCount) {
            stopCountEvent();
            To.s("最兑换" + currentMaxCount + "件礼品");
            return;
        }
        currentCount++;
        mIvAdd.setEnabled(currentCount < currentMaxCount);
        mIvReduce.setEnabled(currentCount != 1);
        mTvCurrentCount.setText(String.valueOf(currentCount));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Loads the detail for giftId as seen by the currently selected child.
        RemoteModel.instance().getGiftDetail(Integer.valueOf(giftId), String.valueOf(ChildManager.get().getSelectedChild().id)).subscribe(new Observer<GiftDetailsResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(GiftDetailsResponse value) {
                // Success requires code 100 plus both data and integral. In any other case the
                // refresh closes as failed and nothing on screen changes.
                if (value == null || value.code != 100 || value.data == null || value.data.integral == null) {
                    To.s(R.string.request_data_error);
                    mSrlExchangeDetail.finishRefresh(false);
                    return;
                }
                // Recommendation slots are filled whenever a list comes back; an empty list hides
                // them all. The gift itself is always shown and the refresh finished.
                if (value.data.integralLists != null) {

                    ExchangeDetailActivity.this.setRecommendDatas(value.data.integralLists);
                }


                Glide.with(ExchangeDetailActivity.this).load(value.data.integral.avatarUrl).asBitmap().centerCrop().placeholder(R.drawable.gift_default).into(mRivFace);
                mTvName.setText(value.data.integral.name);
                mTvCost.setText(String.valueOf(value.data.integral.gradeScore));
                mTvDesc.setText(value.data.integral.giftDetails);
                mTvNum.setText("库存数量: ".concat(String.valueOf(value.data.integral.count)).concat("件"));
                mSrlExchangeDetail.finishRefresh(true);
                // The stock becomes the counter's upper limit, which addProductCount and
                // reduceProductCount use to enable or disable plus.
                currentMaxCount = value.data.integral.count;
                // Stored even when null, so after a response without a list, taps on
                // recommendations are ignored while the slots keep their earlier content.
                recommendDatas = value.data.integralLists;
                isActive = value.data.integral.ifActivity;
            }

            @Override
            public void onError(Throwable e) {
                To.s(R.string.request_data_error);
                mSrlExchangeDetail.finishRefresh(false);
                L.e("ExchangeDetailActivity", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shared by both press-and-hold timers and holds whichever one is running, so stopCountEvent
     * and the limit checks in the count methods can stop it no matter which button started it.
     */
    private Disposable countChangeJob;


}
