/*
 * Shows the gifts that the selected child's points can be exchanged for, filtered by a score range
 * the user types in. SmartRefreshLayout drives loading: onRefresh restarts at page 1 and replaces
 * the adapter contents, while onLoadMore fetches the next page and appends it. Both requests share
 * pageCount and the minScore/maxScore pair. changeScoreRange overwrites that pair only after
 * validation and then triggers a refresh.
 */
package com.tortelin.parent.ui.point_exchange;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.GiftResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.L;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 积分兑换界面
 */
public class PointExchangeActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

	@Bind(R.id.srl_point_exchange)
	SmartRefreshLayout mSrlPointExchange;
	@Bind(R.id.rv_point_exchange)
	RecyclerView mRvPointExchange;
	@Bind(R.id.edt_score_min)
	EditText mEdtMinScore;
	@Bind(R.id.edt_score_max)
	EditText mEdtMaxScore;
	@Bind(R.id.lsv_point_exchange)
	LoadingStatusView mLsvPointExchange;

	private PointExchangeAdapter mAdapter;
	/**
	 * Last page requested. onRefresh resets it, each load advances it, and a failed load-more
	 * steps it back.
	 */
	private int pageCount;
	/**
	 * The default range spans every non-negative int score until the user confirms a narrower one.
	 */
	private String minScore = "0";
	private String maxScore = String.valueOf(Integer.MAX_VALUE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_exchange);
		ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();

		mSrlPointExchange.setOnRefreshListener(this);
		mSrlPointExchange.setOnLoadMoreListener(this);
		mRvPointExchange.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new PointExchangeAdapter();
		mRvPointExchange.setAdapter(mAdapter);
		// The listeners are attached before autoRefresh so the refresh it starts reaches onRefresh
		// and loads page 1.
		mSrlPointExchange.autoRefresh();

		mEdtMaxScore.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) changeScoreRange();
				// Returning false leaves the IME action unconsumed, so the keyboard still gets its
				// default Done handling after the range is applied.
				return false;
			}
		});
	}

	@OnClick({R.id.iv_back, R.id.tv_get_point_rule, R.id.tv_score_range_sure})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_get_point_rule:
				BaseWebActivity.startMe(new BaseWebActivity.StartParams(PointExchangeActivity.this).title("积分规则").url(WebUrlManager.get().getData().how_earn_points_url));
				break;
			case R.id.tv_score_range_sure:
				changeScoreRange();
				break;
		}
	}

	private void changeScoreRange() {
		String minStr = mEdtMinScore.getText().toString().trim();
		String maxStr = mEdtMaxScore.getText().toString().trim();

		if (TextUtils.isEmpty(minStr)) {
			To.s("请输入最低积分");
			mEdtMinScore.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(maxStr)) {
			To.s("请输入最高积分");
			mEdtMaxScore.requestFocus();
			return;
		}

		// This parse runs only to catch NumberFormatException. That covers values beyond int
		// range, such as 3000000000, and text such as a lone minus sign.
		try {
			Integer.valueOf(minStr);
		} catch (NumberFormatException e) {
			To.s("输入最低积分超出范围");
			mEdtMinScore.requestFocus();
			return;
		}
		try {
			Integer.valueOf(maxStr);
		} catch (NumberFormatException e) {
			To.s("输入最高积分超出范围");
			mEdtMaxScore.requestFocus();
			return;
		}

		int min = Integer.valueOf(minStr);
		int max = Integer.valueOf(maxStr);

		// Equal bounds are rejected too: min 50 with max 50 fails, while min 50 with max 51
		// passes.
		if (min >= max) {
			To.s("积分区间不正确,最低积分必须小于最高积分");
			mEdtMaxScore.requestFocus();
			return;
		}
		// The fields change only after every check passes, so rejected input leaves the previous
		// range in effect for later load-more calls.
		maxScore = maxStr;
		minScore = minStr;
		mSrlPointExchange.autoRefresh();
	}


	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// Resetting to 0 and pre-incrementing inside the call means a refresh always asks for page
		// 1.
		pageCount = 0;
		RemoteModel.instance().postPointStorePointChoose(++pageCount
						, String.valueOf(ChildManager.get().getSelectedChild().id)
						, minScore, maxScore)
						.compose(StatusTransformer.bindStatus(mLsvPointExchange))
						.subscribe(new Observer<GiftResponse>() {
							@Override
							public void onSubscribe(Disposable d) {
								job(d);
							}

							@Override
							public void onNext(GiftResponse response) {
								// A response without data is shown as the empty state rather than
								// an error. In both branches the refresh indicator finishes as
								// successful.
								if (response != null && response.data != null) {
									mAdapter.setDatas(response.data.records);
									mSrlPointExchange.finishRefresh(true);
									mLsvPointExchange.onSuccess();
								}else{
									mLsvPointExchange.onEmptyData();
									mSrlPointExchange.finishRefresh(true);
								}
							}

							@Override
							public void onError(Throwable e) {
								L.e(e);
								mSrlPointExchange.finishRefresh(false);
								To.s("请求服务器失败");
							}

							@Override
							public void onComplete() {

							}
						});
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// Unlike onRefresh, this request does not go through StatusTransformer, so paging never
		// drives the loading status view.
		RemoteModel.instance().postPointStorePointChoose(++pageCount
										, String.valueOf(ChildManager.get().getSelectedChild().id)
										, minScore, maxScore)
		.subscribe(new Observer<GiftResponse>() {
			@Override
			public void onSubscribe(Disposable d) {
				job(d);
			}

			@Override
			public void onNext(GiftResponse response) {
				if (response != null&&response.data!=null) {
					mAdapter.addDatas(response.data.records);
					mSrlPointExchange.finishLoadMore(true);
				}else{
					// A missing data block is taken as the end of the list, which stops further
					// load-more attempts.
					mSrlPointExchange.finishLoadMoreWithNoMoreData();
				}
			}

			@Override
			public void onError(Throwable e) {
				// Rolling the page number back makes the next load-more retry the same page
				// instead of skipping it. For example, if the counter is 2, it goes to 3 for the
				// request, returns to 2 on failure, and the next attempt asks for 3 again.
				pageCount--;
				mSrlPointExchange.finishLoadMore(false);
				To.s("请求服务器失败");
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onBackPressed() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when a focused view with a window token exists; otherwise
		// the call is skipped.
		if (inputMgr.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onBackPressed();
	}
}
