/*
 * Shows the books of one reading-plan set as a selectable list and turns the selection into an
 * order. It reads a set id and tpub from its arguments and fetches the whole list in one request.
 * It marks every book selected and fills the footer and title bar from the response. Item
 * checkboxes, the select-all toggle and the footer price labels are kept in step by
 * updateTotlePrice, which also sets bookType. The buy button collects the selected books and the
 * shown total and passes them to the order settlement screen, together with the set's name, grade,
 * image and postage.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.ReadPlanBookResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.OrderSettlementActivity;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.TitleView;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 套系下的书单
 */

@ItemLayout(R.layout.item_booklist_list)
public class ReadPlanBookListFragment extends BaseListFragment<BookListResponse.BookInfo>{

    /**书单Id,通过上一个页面 传递得到*/
    public static final String EXTRA_READ_PLAN_ID = "bookId";
    /**
     * Argument key for the tpub string, which is forwarded unchanged to the book-list request, to
     * every book and to the settlement screen.
     */
    public static final String EXTRA_READ_PLAN_TPUB = "teacher_read_plan_details_tpub";
    /**
     * Set id read from the arguments; it stays 0 when none was passed, and then no bookId extra is
     * sent on purchase.
     */
    int readPlanId = 0;
    String tpub = "";

    TextView text_buy_all, text_price, text_money_save;

    /**
     * Purchase kind chosen by updateTotlePrice: "1" for all books, "2" for one book, "3" for
     * several; it is left unchanged when nothing is selected.
     */
    String bookType = "";
    String bookImg = "";
    String bookTitle = "";
    String bookGrade = "";
    /**
     * dangName through yamaPrice hold the name and price of contrast-price entries, matched by
     * store name in getServerDate.
     */
    String dangName = "";
    String jingName = "";
    String yamaName = "";
    String dangPrice = "";
    String jingPrice = "";
    String yamaPrice = "";
    String buyKnow = "";

    /**
     * Sum of the list prices of every book received; each response adds to it.
     */
    double totalprice;
    /**套系价格*/
    double bookPrice;
    /**邮费*/
    double bookPosage = 0;

    /**是否全选*/
    boolean isAllBuy = true;


    /**
     * Opens this fragment inside OneFragmentActivity with the set id and tpub as arguments; does
     * nothing when activity is null.
     */
    public static void startAct(@NonNull Activity activity,int bookId,String tpub){
        if (activity != null){
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_READ_PLAN_ID,bookId);
            bundle.putString(EXTRA_READ_PLAN_TPUB,tpub);
            OneFragmentActivity.startMe(activity, ReadPlanBookListFragment.class,bundle,true);
        }
    }


    @Override
    protected int setPageSize() {
        // The whole list arrives in one request, and getServerDate ignores the page number.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        initTitle();

        Bundle bundle = getArguments();
        if (bundle != null){
            readPlanId = bundle.getInt(EXTRA_READ_PLAN_ID,0);
            tpub = bundle.getString(EXTRA_READ_PLAN_TPUB,"");
        }

        loadStatusView.setNoDataText("抱歉，暂无书单信息");

        swipeRefresh.setEnabled(false);

        recyclerView.addItemDecoration(new DividerDecoration());

        //底部Btn
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_read_plan_book_list_buy,null);
        // The footer is added here but is made visible only in getServerDate, after books have
        // arrived.
        rl_footer.addView(footerView);

        //底部控件
        text_buy_all       = (TextView) footerView.findViewById(R.id.text_buy_all);
        text_price         = (TextView) footerView.findViewById(R.id.text_price);
        text_money_save    = (TextView) footerView.findViewById(R.id.text_money_save);



        // Both footer controls report to onClick, which tells them apart by view id.
        footerView.findViewById(R.id.btn_buy).setOnClickListener(this);
        text_buy_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The right title text is labelled and made clickable in getServerDate only when the
            // response carries buy notes.
            case R.id.tv_title_right:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("购买须知").url(WebUrlManager.get().getData().h5_page_book_buynotes_url).straightBack(true));
                break;
            case R.id.btn_buy:

                List<BookListResponse.BookInfo> ps = new ArrayList<>();
                // Gather the books whose checkbox is on.
                for (BookListResponse.BookInfo p : data){
                    if(p.isSelect){
                        ps.add(p);
                    }
                }

                String priceB = null;

                if (!StringUtils.isEmpty(text_price.getText())){
                    priceB = text_price.getText().toString().trim();
                }

                // With nothing selected the label still reads "￥0.00", so the selection count is
                // what blocks the purchase; the text checks only catch a label that was never
                // filled.
                if (ps.size() == 0 || priceB == null || priceB.equals("")){
                    To.s("请至少选择一本书购买");
                }else {
                    //传递所需数据.跳转到结算界面
                    Intent intent = new Intent(getActivity(), OrderSettlementActivity.class);
                    if (ps.size() > 0){
                        intent.putExtra("bookList",(Serializable) ps);
                    }
                    // Drop the leading "￥" that updateTotlePrice writes, so only the formatted
                    // number is sent.
                    intent.putExtra("bookPrice",priceB.substring(1));
                    intent.putExtra("bookName",bookTitle);
                    intent.putExtra("bookGrade",bookGrade);
                    intent.putExtra("bookPosage",bookPosage);
                    intent.putExtra("tpub_type", tpub);
                    if (bookType != null){
                        intent.putExtra("bookType",bookType);
                    }

                    if (readPlanId != 0){
                        intent.putExtra("bookId",readPlanId);
                    }

                    if (bookImg != null){
                        intent.putExtra("imageHead",bookImg);
                    }
                    startActivity(intent);
                }
                break;

            case R.id.text_buy_all:
                // The toggle does nothing until books are loaded.
                if (data == null || data.size() == 0) {
                    return;
                }
                /**修改全选状态*/
                isAllBuy = !isAllBuy;
                if (isAllBuy) {
                    text_buy_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_choose_all_pre, 0, 0, 0);
                }else{
                    text_buy_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_choose_all_nopre, 0, 0, 0);
                }


                if (isAllBuy) {

                    //循环更改状态
                    for (BookListResponse.BookInfo p : data) {
                        p.isSelect = true;
                    }

                    // Recompute the totals from the now fully selected list; this also sets
                    // bookType to "1" and confirms isAllBuy.
                    updateTotlePrice();
                }else {
                    //循环更改状态
                    for (BookListResponse.BookInfo p : data) {
                        p.isSelect = false;
                    }
                    // Clearing all selections writes zero labels directly and leaves bookType at
                    // its last value.
                    text_price.setText("￥0.00");
                    text_money_save.setText("￥0.00");
                }

                // Redraw every row so that each checkbox image matches isSelect.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void initTitle(){
        titleView.setTitle("书单列表").setRightClickListener(this);
    }

    /**
     * 获取书单
     */
    @Override
    protected void getServerDate(final int page) {
        RemoteModel.instance().getBookList(readPlanId,tpub)
                .subscribe(new Observer<ReadPlanBookResponse>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ReadPlanBookResponse model) {
                        // Code 100 with data means success. Otherwise a non-empty message is
                        // toasted and the list is emptied, while a null response, or one without a
                        // message, shows the load-error state.
                        if(null==model || model.code != 100 || model.data == null){
                            if(null!=model && !StringUtils.isEmpty(model.message)){
                                To.s( model.message);
                                onDataResponse(null);
                            }else {
                                loadError();
                            }

                            return;
                        }

                        if (model.data.bookInfoList != null && model.data.bookInfoList.size() > 0){

                            for (int i=0;i<model.data.bookInfoList.size();i++){

                                BookListResponse.BookInfo bookBagInfosBean = model.data.bookInfoList.get(i);
                                // Each book starts selected and is tagged with the set id as text
                                // and with tpub; the *Str fields are preformatted for convertItem
                                // and the price dialog.
                                totalprice += bookBagInfosBean.price;
                                bookBagInfosBean.isSelect = true;
                                bookBagInfosBean.bagId = readPlanId + "";
                                bookBagInfosBean.tpub = tpub;

                                bookBagInfosBean.priceStr = StringUtils.convertPrice(bookBagInfosBean.price);
                                bookBagInfosBean.salePriceStr = StringUtils.convertPrice(bookBagInfosBean.salePrice);
                                bookBagInfosBean.jdPriceStr = StringUtils.convertPrice(bookBagInfosBean.jingdongPrice);
                                bookBagInfosBean.dangdangPriceStr = StringUtils.convertPrice(bookBagInfosBean.dangdangPrice);

                            }

                            bookPrice = model.data.bookBagPrice;
                            bookImg = model.data.bookBagImg;
                            bookTitle = model.data.bookBagName;
                            bookGrade = model.data.gradeName;
                            bookPosage = model.data.postage;

                            buyKnow = model.data.buyKnow;
                            // The buy-notes entry in the host activity's title bar is labelled and
                            // clickable only when buyKnow is non-empty.
                            if(getActivity()!=null && getActivity() instanceof BaseActivity && (((BaseActivity) getActivity()).titleView!=null)) {
                                TitleView titleView = ((BaseActivity) getActivity()).titleView;
                                boolean noBuyNotesTip  = StringUtils.isEmpty(buyKnow);
                                titleView.setRightText(noBuyNotesTip?"":"购买须知");
                                titleView.tv_right.setClickable(!noBuyNotesTip);
                            }


                            if (model.data.contrastPriceList != null){

                                for (ReadPlanBookResponse.ContrastPriceList contrastPriceList : model.data.contrastPriceList){
                                    // Entries are matched by a substring of the name. A name
                                    // containing several store names fills several slots, and a
                                    // later match overwrites an earlier one.
                                    if (contrastPriceList.name.contains("当当")){
                                        dangName = contrastPriceList.name;
                                        dangPrice = contrastPriceList.price;
                                    }
                                    if (contrastPriceList.name.contains("京东")){
                                        jingName = contrastPriceList.name;
                                        jingPrice = contrastPriceList.price;

                                    }
                                    if (contrastPriceList.name.contains("亚马逊")){
                                        yamaName = contrastPriceList.name;
                                        yamaPrice = contrastPriceList.price;
                                    }

                                }
                            }

                            onDataResponse(model.data.bookInfoList);
                            // Queued on the RecyclerView so that the totals, the footer visibility
                            // and the end-of-list mark are applied on a later UI pass, after
                            // onDataResponse has taken the list.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd(true);

                                    rl_header.setVisibility(View.VISIBLE);
                                    rl_footer.setVisibility(View.VISIBLE);

                                    // With every book preselected, this sets isAllBuy to true,
                                    // bookType to "1" and the full totals.
                                    updateTotlePrice();
                                }
                            });

                        }else {

                            // A success response with an empty list shows the no-data state.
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
    protected void onItemClick(BaseQuickAdapter adapter,View view, @NonNull BookListResponse.BookInfo item) {
        // Tapping a row opens that book's detail page by its id.
        BookDetailWebActivity.startMe(getActivity(),item.id);
    }

    /**按钮事件*/
    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull BookListResponse.BookInfo item) {
        switch (view.getId()){
            case R.id.image_item_booklist_choose:
                // Flip one book, redraw only its row, then recompute the totals and the select-all
                // icon.
                item.isSelect =! item.isSelect;
                adapter.notifyItemChanged(data.indexOf(item));
                updateTotlePrice();
                break;
            case R.id.tv_item_booklist_original_price:
                // Tapping the comparison-price text opens a dialog that repeats the same two
                // prices.
                showPrice(item);
                break;
        }
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BookListResponse.BookInfo item) {
        //封面
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.image_item_booklist_book));
        // Cover, author, name, grade, sale price and the two comparison prices come from the
        // fields and preformatted strings set in getServerDate.
        helper.setText(R.id.tv_item_bookslist_author, "作者：" + item.author)
                .setText(R.id.tv_item_booklist_bookname, item.bookName)
                .setText(R.id.tv_item_bookstore_bookgrade, "适读年级:" + item.gradeDsid + "年级")
                .setText(R.id.tv_item_booklist_yuehao_bookprice, "￥" + item.salePriceStr)
                .setText(R.id.tv_item_booklist_original_price, "京东￥" + item.jdPriceStr + " 当当￥" + item.dangdangPriceStr);


        ((ImageView)helper.getView(R.id.image_item_booklist_choose)).setImageResource(item.isSelect ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre);

        // Registering these child views routes their taps to onItemChildClick.
        helper.addOnClickListener(R.id.image_item_booklist_choose);
        helper.addOnClickListener(R.id.tv_item_booklist_original_price);

    }

    /**
     * 更新状态
     */
    private void updateTotlePrice(){

        // Starts true and becomes false at the first unselected book, so an empty list counts as
        // all selected, with zero totals.
        boolean tempIsAllBuy = true;
        int num = 0;
        double price = 0;
        double marketPrice = 0;

        for (BookListResponse.BookInfo p : data){
            if (p.isSelect){
                // Example: two selected books with sale prices 10 and 8 and list prices 15 and 10
                // give price 18, marketPrice 25, a saving of 7 and bookType "1". Deselecting the
                // second leaves price 10, a saving of 5 and bookType "2".
                price += p.salePrice;
                marketPrice += p.price;
                num ++;
            }else {
                tempIsAllBuy = false;
            }
        }
        //判断是否全选或者单选或者套系
        isAllBuy = tempIsAllBuy;
        if (isAllBuy) {
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_choose_all_pre, 0, 0, 0);
        }else {
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_choose_all_nopre, 0, 0, 0);
        }

        // The three branches for a non-empty selection write the same labels and differ only in
        // bookType.
        if (isAllBuy){
            text_price.setText("￥" + StringUtils.convertPrice(price));
            text_money_save.setText("￥" + StringUtils.convertPrice(marketPrice - price));
            bookType = "1";

        }else if (num > 0){

            //设置价格
            if (num == 1){
                //购买单本
                bookType = "2";
                text_price.setText("￥" + StringUtils.convertPrice(price));
                text_money_save.setText("￥" + StringUtils.convertPrice(marketPrice - price));
            }else {
                //购买多本
                bookType = "3";
                text_price.setText("￥" + StringUtils.convertPrice(price));
                text_money_save.setText("￥" + StringUtils.convertPrice(marketPrice - price));

            }

        }else {
            // With no book selected the labels are zeroed and bookType keeps its previous value.
            text_price.setText("￥0.00");
            text_money_save.setText("￥0.00");
        }
    }

    /**显示价格*/
    private void showPrice(BookListResponse.BookInfo bookData){

        try{
            AlertDialog alertDialog = new AlertDialog(getActivity())
                    .setMsg("京东￥" + bookData.jdPriceStr + " 当当￥" + bookData.dangdangPriceStr)
                    .setPositiveButton("知道了",null);
            alertDialog.show();
        }catch (Exception e){}
    }

}
