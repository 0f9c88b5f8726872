/*
 * Shows the detail of one reading-plan set: a header with its name and description, a numbered
 * list of its books with recommendation text, and a footer buy button. The set id, tpub and title
 * arrive as arguments through startAct, and one request loads everything. Header and footer become
 * visible only when that request returns books. The buy button opens ReadPlanBookListFragment with
 * the same id and tpub, where books are chosen and ordered.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ReadPlanDetailsResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 套系详情(书单+推荐故事)
 */

@ItemLayout(R.layout.item_readplandetails_list)
public class ReadPlanDetailListFragment extends BaseListFragment<ReadPlanDetailsResponse.DetailInfosBean> {

    TextView tv_title,tv_content;

    /**
     * Set id, 0 when not passed; it is sent as text to the detail request and as a number to the
     * book-list screen.
     */
    private int bookId = 0;
    private String tPub = "";
    private String title = "";

    /**
     * Packs the id, tpub and title under the EXTRA_ keys and opens this fragment in
     * OneFragmentActivity; a null activity does nothing.
     */
    public static void startAct(@NonNull Activity activity,int storyId,String tPub,String title){
        if (activity != null){
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_BOOK_ID,storyId);
            bundle.putString(EXTRA_TPUB,tPub);
            bundle.putString(EXTRA_TITLE,title);
            OneFragmentActivity.startMe(activity, ReadPlanDetailListFragment.class,bundle,true);
        }
    }

    public static String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";

    public static String EXTRA_TPUB = "EXTRA_TPUB";

    public static String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected int setPageSize() {
        // The whole set loads in one request, and getServerDate leaves the page argument unused.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        initTitle();

        loadStatusView.setNoDataText("抱歉，未找到该书单~");

        Bundle bundle = getArguments();
        if (bundle != null){
            bookId = bundle.getInt(EXTRA_BOOK_ID,0);
            tPub   = bundle.getString(EXTRA_TPUB, "");
            title  = bundle.getString(EXTRA_TITLE,"");
        }

        autoLoadMoreEnable = false;
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));

        //底部Btn
        TextView button = new TextView(getActivity());
        // Giving the button built in code the btn_buy id lets onClick match it in its switch.
        button.setId(R.id.btn_buy);
        button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewUtils.setViewBackground(button, ResourceUtils.getDrawable(R.drawable.selector_btn_long_orange));
        // Padding of 10dp on every side, converted to pixels for this screen.
        int padding = DensityUtils.dp2px(10.0F);
        button.setPadding(padding,padding,padding,padding);
        button.setTextColor(ResourceUtils.getColor(R.color.white));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        button.setText("立即购买");
        button.setGravity(Gravity.CENTER);
        rl_footer.addView(button);


        //顶部
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_readplan_detail_list_fragment,null);
        rl_header.addView(headView);

        // The header fields are kept so that getServerDate can fill them once data arrives.
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);

        button.setOnClickListener(this);

    }

    private void initTitle(){
        titleView.setTitle("阅读计划详情");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_buy:
                // Passes along the id and tpub this screen was opened with.
                ReadPlanBookListFragment.startAct(getActivity(),bookId,tPub);
                break;
        }
    }

    @Override
    protected void getServerDate(final int page) {
        RemoteModel.instance().getReadPlanDetail(bookId+"",tPub).
                subscribe(new Observer<ReadPlanDetailsResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ReadPlanDetailsResponse model) {
                        // Code 100 with a non-empty detail list fills and shows the header and
                        // footer and hands the list on. Code 100 with no books shows the no-data
                        // text. Other codes show the server message as the no-data text when there
                        // is one, and otherwise the error state; a null response also shows the
                        // error state.
                        if (model != null){
                            if (model.code == 100){
                                if (model.data != null && model.data.detailInfos != null && model.data.detailInfos.size() > 0){
                                    swipeRefresh.setEnabled(false);

                                    tv_title.setText(model.data.bookBagName);
                                    tv_content.setText(model.data.bookBagDesc);

                                    rl_header.setVisibility(View.VISIBLE);
                                    rl_footer.setVisibility(View.VISIBLE);

                                    onDataResponse(model.data.detailInfos);

                                }else {

                                    onDataResponse(null);
                                }
                            }else {

                                if(!StringUtils.isEmpty(model.message)){
                                    loadStatusView.setNoDataText(model.message);
                                    onDataResponse(null);
                                }else {
                                    loadError();
                                }

                            }
                        }else {
                            loadError();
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
    protected void convertItem(BaseViewHolder helper, ReadPlanDetailsResponse.DetailInfosBean item) {
        //封面
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.image_item_plan_book));
        //标题
        helper.setText(R.id.tv_item_plan_bookname, helper.getLayoutPosition() + 1 + "" + "." + item.bookName)
                .setText(R.id.tv_item_plan_recommend_content, item.bookComment);
    }


}
