/*
 * Shows the shopping cart as a single-page list with a footer that totals the selected items and
 * either checks out or deletes them. The fragment has two modes switched by the title button:
 * normal mode, where the check mark mirrors each item's server-side productSelect and changes are
 * sent to RemoteModel, and edit mode, where a local editCheck flag marks rows for deletion. Every
 * change to counts or selections is applied to the in-memory data first and redrawn, then
 * checkIsSelectAll and updateTotlePrice rebuild the footer from data. Items with bagId 0 are
 * skipped in totals, select-all checks and checkout, and open their buyAndroidUrl instead of a
 * detail page.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookListResponse.BookInfo;
import com.tortelin.bean.FreightResponse;
import com.tortelin.bean.GoodsInfoBean;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.ShoppingCarResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.OrderSettlementActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.LoadStatusView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cart screen built on BaseListFragment with ShoppingCarResponse.Item rows; the annotation names
 * the row layout that convertItem fills in.
 */
@ItemLayout(R.layout.item_shopping_car_list)
public class ShoppingCarListFragment extends BaseListFragment<ShoppingCarResponse.Item> {
    /**
     * Opens this fragment inside OneFragmentActivity with no arguments; a null activity is ignored
     * rather than passed on.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null)
            OneFragmentActivity.startMe(activity, ShoppingCarListFragment.class, null, true);
    }

    /*最下边飘窗
     */
    TextView text_buy_all, btn_buy, text_price, text_money_save, text_wait_pay, text_save;
    /**
     * isBuyAll is rebuilt by checkIsSelectAll from productSelect on every item with a nonzero
     * bagId, and selectAllClick toggles it before syncing with the server.
     */
    boolean isBuyAll = false;//编辑时判断是否全选
    boolean isDeleteAll = false;//完成状态下判断是否全选,从而确定全选是删除还是全选
    boolean isEditStutas = false;//标记是否是完成状态,编辑状态下On

    /**
     * The cart is loaded in one request, so the page size is made as large as an int allows and
     * paging never splits the list.
     */
    @Override
    protected int setPageSize() {
        return Integer.MAX_VALUE;
    }

    /**
     * Builds title, footer and empty/error views before the list is shown, then turns off
     * load-more and pull-to-refresh because getServerDate always fetches the whole cart.
     */
    @Override
    protected void init() {
        super.init();
        initTitle();
        initBottomView();
        initLoadStatusView();
        recyclerView.addItemDecoration(new DividerDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dp2px(70), 0, R.color.diviver));
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        autoLoadMoreEnable = false;
        swipeRefresh.setEnabled(false);
    }

    /**
     * Title, footer and reload clicks are handled here; except for the empty-cart reload case, the
     * click is still passed on to super.onClick afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right://完成/编辑
                switchEditStatus();
                break;
            case R.id.text_buy_all://全选/全选删除
                selectAllClick();
                break;
            // The same footer button checks out in normal mode and deletes the marked rows in edit
            // mode.
            case R.id.btn_buy:
                if (!isEditStutas)
                    buy();
                else
                    deleteSelect();
                break;
            case R.id.bt_reload://重新加载
                // When the status view shows the empty-cart state, reload means going to the book
                // list, and this screen is finished and the method returns before super.onClick
                // sees the click.
                if (loadStatusView != null && loadStatusView.getLoadStatue() == LoadStatusView.LoadStatue.NO_DATA) {//没有数据的时候,前往购书
                    GradeBookListFragment.startAct(getActivity());
                    getActivity().finish();
                    return;
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Row button taps: counts and check states are changed locally, the row and footer are
     * redrawn, then the new value is sent to the server without waiting for its reply.
     */
    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull ShoppingCarResponse.Item item) {
        switch (view.getId()) {
            // Plus has no upper bound here; the new count is shown at once and the change
            // request's callbacks do nothing, so its result never alters the screen.
            case R.id.btn_plus://+
                item.productCount++;
                this.adapter.notifyItemChanged(data.indexOf(item));
                updateTotlePrice();
                // Each request's Disposable is handed to job as soon as it is subscribed.
                RemoteModel.instance().changeShopCarItemCount(item.productId, item.productCount).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(Object s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            case R.id.btn_minus://-
                // A count of 1 is the floor; at 1 the tap does nothing, matching the greyed minus
                // icon that convertItem draws when productCount is not above 1.
                if (item.productCount > 1) {//最小为1
                    item.productCount--;
                    this.adapter.notifyItemChanged(data.indexOf(item));
                    updateTotlePrice();
                    RemoteModel.instance().changeShopCarItemCount(item.productId, item.productCount).subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            job(d);
                        }

                        @Override
                        public void onNext(Object s) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            // In normal mode only rows with a nonzero bagId toggle, since convertItem adds no
            // click listener to the check of a bagId 0 row unless edit mode is on.
            case R.id.iv_check://编辑选中or完成选中
                if (!isEditStutas) {
                    //选中跟车上的状态保持一致,jd产品不需要进行同步
                    if (item.bagId != 0) {
                        // Any productSelect other than "Y", including null or empty, counts as
                        // unchecked, so the tap turns it into "Y"; a "Y" turns into "N".
                        item.productSelect = (!StringUtils.isEmpty(item.productSelect) && item.productSelect.equals("Y")) ? "N" : "Y";
                        this.adapter.notifyItemChanged(data.indexOf(item));
                        checkIsSelectAll();
                        updateTotlePrice();
                        // The third argument is false for a single-item toggle, unlike
                        // selectAllClick which passes its select-all flag there.
                        boolean isCheck = (!StringUtils.isEmpty(item.productSelect) && item.productSelect.equals("Y")) ? true : false;
                        //没有勾选的全选为false
                        RemoteModel.instance().selectAllProduceOnShopCar(String.valueOf(item.productId),
                                isCheck, false //true为check
                        ).subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                job(d);
                            }

                            @Override
                            public void onNext(Object s) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                } else {//完成状态下单独选中
                    item.editCheck = !item.editCheck;
                    this.adapter.notifyItemChanged(data.indexOf(item));
                    checkIsSelectAll();
                    updateTotlePrice();
                }
                break;
        }
    }

    /**
     * Rows with bagId 0 open their buyAndroidUrl in a web page with swipe-back off, and do nothing
     * if that URL is empty; other rows open the book detail page by productId.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull ShoppingCarResponse.Item item) {
        if (item.bagId == 0) {
            if (!StringUtils.isEmpty(item.buyAndroidUrl))
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(item.buyAndroidUrl)
                        .swipeBackEnable(false));
        } else
            BookDetailWebActivity.startMe(getActivity(), item.productId);
    }

    /**
     * A long press offers to delete just that one item.
     */
    @Override
    protected void onItemLongClick(BaseQuickAdapter adapter, View view, @NonNull ShoppingCarResponse.Item item) {
        showDeleteDialog(item);
    }

    /**
     * The page argument is ignored; the whole cart is fetched each time.
     */
    @Override
    protected void getServerDate(int page) {
        RemoteModel.instance().getShopCarDate().subscribe(new Observer<ShoppingCarResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ShoppingCarResponse response) {
                // Code 100 marks success; any other code is sent to this observer's own onError,
                // which ends in loadError.
                if (response.code == 100) {
                    if (response.data != null && response.data.size() > 0) {
                        // The double cast through raw List lets the loop treat response.data as a
                        // list of cart items whatever its declared element type.
                        for (ShoppingCarResponse.Item item : (List<ShoppingCarResponse.Item>) (List) response.data) {
                            // Prices are formatted once here so convertItem and buy can reuse
                            // priceStr and salePriceStr without formatting again.
                            item.priceStr = StringUtils.convertPrice(item.price);
                            item.salePriceStr = StringUtils.convertPrice(item.salePrice);
                        }
                    } else {
                        // With an empty cart the edit/done title button is hidden, since there is
                        // nothing to edit.
                        titleView.tv_right.setVisibility(View.GONE);
                    }
                    onDataResponse(response.data);
                    // The footer refresh is posted to the list's message queue so that it runs
                    // after onDataResponse has handed the new data to the list.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            checkIsSelectAll();
                            updateTotlePrice();
                        }
                    });
                } else
                    onError(new Exception("获取购物车数据失败"));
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

    /**
     * Binds one row; what is visible and clickable depends on bagId and on edit mode, and the
     * edit-mode check icon is applied last so it overrides the normal-mode one.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, ShoppingCarResponse.Item item) {
        // bagId 0 rows show no price or count controls, only the fl_short and tv_go_jingdong
        // views, and their check is greyed out in normal mode.
        if (item.bagId == 0) {//京东内容,jd的无法修改在购物车中的数量
            helper.setVisible(R.id.tv_price, false);
            helper.setVisible(R.id.tv_sale_price, false);
            helper.setVisible(R.id.btn_plus, false);
            helper.setVisible(R.id.tv_count, false);
            helper.setVisible(R.id.btn_minus, false);
            helper.setVisible(R.id.fl_short, true);
            helper.setVisible(R.id.tv_go_jingdong, true);
            if (!isEditStutas) {
                helper.setImageResource(R.id.iv_check, R.drawable.shape_image_choose_disable);
            } else {
                helper.addOnClickListener(R.id.iv_check);
            }
        } else {
            helper.setVisible(R.id.fl_short, false);
            helper.setVisible(R.id.tv_go_jingdong, false);
            // tv_price is hidden here as well, though its text and strike-through are still set
            // below.
            helper.setVisible(R.id.tv_price, false);
            helper.setVisible(R.id.tv_sale_price, true);
            helper.setVisible(R.id.btn_plus, true);
            helper.setVisible(R.id.tv_count, true);
            helper.setVisible(R.id.btn_minus, true);
            if (!isEditStutas) {
                helper.setImageResource(R.id.iv_check, (!StringUtils.isEmpty(item.productSelect) && item.productSelect.equals("Y"))
                        ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre);
            }
            helper.setText(R.id.tv_price, item.priceStr);
            helper.setText(R.id.tv_sale_price, item.salePriceStr);
            helper.setText(R.id.tv_count, "" + item.productCount);
            TextView textView = helper.getView(R.id.tv_price);
            // The check compares the whole flag set with the single strike-through flag, so
            // setFlags runs whenever any other flag is present too and replaces all of them with
            // strike-through alone.
            if (textView.getPaint().getFlags() != Paint.STRIKE_THRU_TEXT_FLAG)
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.addOnClickListener(R.id.btn_plus);
            helper.addOnClickListener(R.id.btn_minus);
            helper.addOnClickListener(R.id.iv_check);
        }
        if (isEditStutas) {
            helper.setImageResource(R.id.iv_check, !item.editCheck ? R.drawable.image_choose_all_nopre : R.drawable.image_choose_all_pre);
        }
        // Cover image, name and the minus icon are set for every row, whichever branch ran above.
        ImageLoader.load(this, item.bookCoverUrl, (ImageView) helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_name, item.bookName);
        // The minus icon is greyed out at a count of 1, the same limit onItemChildClick keeps.
        helper.setImageResource(R.id.btn_minus, item.productCount > 1 ? R.drawable.shopping_car_minus : R.drawable.shopping_car_minus_disable);
    }

    /**
     * 底部飘窗
     */
    private void initBottomView() {
        View buttom = LayoutInflater.from(getActivity()).inflate(R.layout.footer_shopping_car, null);
        text_buy_all = buttom.findViewById(R.id.text_buy_all);
        btn_buy = buttom.findViewById(R.id.btn_buy);
        text_price = buttom.findViewById(R.id.text_price);
        text_money_save = buttom.findViewById(R.id.text_money_save);
        text_wait_pay = buttom.findViewById(R.id.text_wait_pay);
        text_save = buttom.findViewById(R.id.text_save);
        rl_footer.addView(buttom, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_footer.setVisibility(View.VISIBLE);//显示
        text_buy_all.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    /**
     * The right title text starts as "编辑" and switchEditStatus swaps it between that and "完成".
     */
    private void initTitle() {
        titleView.setTitle("购物车").setRightText("编辑").setRightClickListener(this);
    }

    /**
     * Customises the network-error and empty-cart screens; returning true tells the status view
     * the state was handled here, while every other state returns false.
     */
    private void initLoadStatusView() {
        if (loadStatusView != null) {
            loadStatusView.setOnStatusChangeListener(new LoadStatusView.OnStatusChangeListener() {
                @Override
                public boolean onStatusChange(LoadStatusView loadStatusView, LoadStatusView.LoadStatue loadStatue) {
                    switch (loadStatue) {
                        case NET_BREAK:
                            loadStatusView.image.setImageDrawable(ResourceUtils.getDrawable(R.drawable.net_is_erro));
                            loadStatusView.text_title.setText("网络开小差啦~");
                            loadStatusView.text_sub_title.setText("请检查网络后点击“重新加载”");
                            loadStatusView.bt_reload.setText("重新加载");
                            loadStatusView.text_sub_title.setVisibility(View.VISIBLE);
                            loadStatusView.bt_reload.setVisibility(View.VISIBLE);
                            loadStatusView.setVisibility(View.VISIBLE);
                            return true;
                        case NO_DATA:
                            loadStatusView.image.setImageDrawable(ResourceUtils.getDrawable(R.drawable.status_shoppingcar));
                            loadStatusView.text_title.setText("购物车空空如也");
                            loadStatusView.text_title.setTextSize(18);
                            loadStatusView.text_title.setTextColor(Color.parseColor("#666666"));
                            loadStatusView.text_sub_title.setText("快去选择心仪的商品吧");
                            loadStatusView.bt_reload.setText("前往购书");
                            // In the empty-cart state both the subtitle and the button are hidden,
                            // though their texts are still set.
                            loadStatusView.text_sub_title.setVisibility(View.GONE);
                            loadStatusView.bt_reload.setVisibility(View.GONE);
                            loadStatusView.setVisibility(View.VISIBLE);
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Toggles edit mode. Entering clears every editCheck so edit mode starts with nothing marked,
     * and leaving redraws all rows so the check icons go back to productSelect; both ways the
     * footer is rebuilt.
     */
    private void switchEditStatus() {
        if (isEditStutas) {//编辑状态
            isEditStutas = false;
            titleView.setRightText("编辑");
            adapter.notifyDataSetChanged();
        } else {//完成状态
            isEditStutas = true;
            titleView.setRightText("完成");
            // If data is empty on entering edit mode, the list is not redrawn, since there are no
            // rows to change.
            if (data != null && data.size() > 0) {
                for (ShoppingCarResponse.Item item : data)
                    item.editCheck = false;
                adapter.notifyDataSetChanged();
            }
        }
        checkIsSelectAll();
        updateTotlePrice();
    }

    /**
     * 刷新全选按钮的选中状态
     */
    private void checkIsSelectAll() {
        if (!isEditStutas) {
            // hasGoods stays true only while no item with a nonzero bagId has been seen; if it is
            // still true after the loop, for an empty list or one where all items have bagId 0,
            // isBuyAll is forced to false.
            boolean hasGoods = true;
            if (data != null && data.size() > 0) {
                isBuyAll = true;
                for (ShoppingCarResponse.Item item : data) {
                    if (item.bagId == 0)//不算jd产品
                        continue;
                    // The first unselected item ends the loop, so one unchecked item is enough to
                    // turn select-all off.
                    if (StringUtils.isEmpty(item.productSelect) || !item.productSelect.equals("Y")) {
                        isBuyAll = false;
                        hasGoods = false;
                        break;
                    } else
                        hasGoods = false;
                }
            }
            //没有非jd产品时不算全选
            if (hasGoods)
                isBuyAll = false;
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(!isBuyAll ? R.drawable.image_choose_all_nopre : R.drawable.image_choose_all_pre, 0, 0, 0);
        } else {
            isDeleteAll = true;
            if (data != null && data.size() > 0) {
                for (ShoppingCarResponse.Item item : data) {
                    if (!item.editCheck) {
                        isDeleteAll = false;
                        break;
                    }
                }
            } else
                isDeleteAll = false;
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(!isDeleteAll ? R.drawable.image_choose_all_nopre : R.drawable.image_choose_all_pre, 0, 0, 0);
        }
    }

    /**
     * 编辑/完成 的状态控件显示
     */
    private void updateTotlePrice() {
        if (!isEditStutas) {
            text_price.setVisibility(View.VISIBLE);
            text_money_save.setVisibility(View.GONE);
            text_wait_pay.setVisibility(View.VISIBLE);
            text_save.setVisibility(View.GONE);
            double totalPriceDouble = 0;
            double discountPrice = 0;
            int countNum = 0;
            // data is iterated without a null check here, unlike most other methods.
            for (ShoppingCarResponse.Item item : data) {
                if (item.bagId == 0)//不算jd产品
                    continue;
                if (!StringUtils.isEmpty(item.productSelect) && item.productSelect.equals("Y")) {
                    totalPriceDouble += item.salePrice * item.productCount;
                    discountPrice += item.price * item.productCount;
                    countNum += item.productCount;
                }
            }
            // buy later strips the first character of this text to pass on the bare amount, so the
            // "￥" prefix must stay exactly one character long.
            text_price.setText("￥" + StringUtils.convertPrice(totalPriceDouble));
            text_money_save.setText("￥" + StringUtils.convertPrice(discountPrice - totalPriceDouble));
            btn_buy.setText("结算  (" + countNum + ")");
        } else {
            text_price.setVisibility(View.GONE);
            text_money_save.setVisibility(View.GONE);
            text_wait_pay.setVisibility(View.GONE);
            text_save.setVisibility(View.GONE);
            btn_buy.setText("  删除  ");
        }

    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(@NonNull ShoppingCarResponse.Item item) {
        new IOSBottomDialog(getActivity(), false)
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("将该商品从购物车删除吗？")
                .addSheetItem("删除", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        requestDelete(item);
                    }
                }).show();
    }

    /**
     * 删除接口请求
     */
    private void requestDelete(@NonNull ShoppingCarResponse.Item... items) {
        if (items == null || items.length <= 0)
            return;
        //拼接字符
        StringBuilder deleteItemIds = new StringBuilder();
        // Ids are joined with a trailing comma that is removed below; for example productIds 7 and
        // 9 give "7,9,", then "7,9".
        for (ShoppingCarResponse.Item item : items) {
            deleteItemIds.append(item.productId + ",");//产品ID
        }
        deleteItemIds.deleteCharAt(deleteItemIds.length() - 1);
        loadDialog.show();
        RemoteModel.instance().deleteShopCarItem(deleteItemIds.toString()).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase res) {
                loadDialog.dismiss();
                // Only code 100 counts as success; any other code goes to onError, which closes
                // the loading dialog and shows the failure toast.
                if (res.code == 100) {
                    To.s("操作成功");
                    // A single removal uses notifyItemRemoved at the item's old index so only that
                    // row animates; several removals redraw the whole list.
                    if (items != null && items.length == 1) {//单删
                        int index = data.indexOf(items[0]);
                        data.remove(items[0]);
                        adapter.notifyItemRemoved(index);
                    } else {
                        for (ShoppingCarResponse.Item item : items)
                            if (data.contains(item))
                                data.remove(item);
                        adapter.notifyDataSetChanged();
                    }
                    // Totals and the select-all icon are rebuilt from what remains, so removed
                    // items no longer count.
                    updateTotlePrice();
                    checkIsSelectAll();
                    // Once the cart is empty, the empty-cart screen is shown, edit mode is left
                    // and the edit button is hidden, matching what getServerDate does for an empty
                    // load.
                    if (data.size() == 0 && loadStatusView != null) {
                        loadStatusView.noData();
                        if (isEditStutas)//自动退出编辑
                            switchEditStatus();
                        titleView.tv_right.setVisibility(View.GONE);
                    }
                } else
                    onError(new Exception("删除购物车商品失败"));
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s("操作失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 全选/全选删除
     */
    private void selectAllClick() {
        if (!isEditStutas) {//默认状态
            if (data != null && data.size() > 0) {
                isBuyAll = !isBuyAll;
                for (ShoppingCarResponse.Item item : data) {
                    // productSelect is written on bagId 0 items as well, though they are ignored
                    // by the totals and the icon check.
                    item.productSelect = isBuyAll ? "Y" : "N";
                }
                // checkIsSelectAll runs before the request, so the flag sent is the recomputed
                // one; for instance, it is false when every item has bagId 0.
                checkIsSelectAll();
                adapter.notifyDataSetChanged();
                updateTotlePrice();
                // An empty id string stands for the whole cart here, as the inline comment notes.
                RemoteModel.instance().selectAllProduceOnShopCar("",//全选/取消全选时传空
                        isBuyAll, isBuyAll //true为check
                ).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(Object s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }
        } else {//完成状态下
            // isDeleteAll flips even when the list is empty, but then nothing is redrawn, and the
            // next checkIsSelectAll sets it back to false.
            isDeleteAll = !isDeleteAll;
            if (data != null && data.size() > 0) {
                for (ShoppingCarResponse.Item item : data) {
                    item.editCheck = isDeleteAll;
                }
                checkIsSelectAll();
                adapter.notifyDataSetChanged();
                updateTotlePrice();
            }
        }
    }

    /**
     * 编辑选中删除
     */
    private void deleteSelect() {
        if (data != null && data.size() > 0) {
            final List<ShoppingCarResponse.Item> deleteItemList = new ArrayList<>();
            for (ShoppingCarResponse.Item item : data) {
                if (item.editCheck)
                    deleteItemList.add(item);
            }
            if (deleteItemList.size() == 0) {
                To.s("请选择需要删除的商品");
                return;
            }
            new IOSBottomDialog(getActivity(), false)
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle("将选中商品从购物车删除吗？")
                    .addSheetItem("删除", null, new IOSBottomDialog.OnDialogItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            // The list is captured when the dialog opens, so marks changed while
                            // it is open do not alter what gets deleted.
                            requestDelete(deleteItemList.toArray(new ShoppingCarResponse.Item[deleteItemList.size()]));
                        }
                    }).show();
        }
    }

    /**
     * 购买
     */
    private void buy() {
        if (data != null && data.size() > 0) {//提交数据算出运费
            final List<BookInfo> buyBookList = new ArrayList<>();
            for (ShoppingCarResponse.Item item : data) {
                if (item.bagId == 0)//不算jd产品
                    continue;
                // Only productSelect "Y" counts here, the same rule updateTotlePrice uses, so the
                // passed list matches the footer total.
                if (!StringUtils.isEmpty(item.productSelect) && item.productSelect.equals("Y")) {
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.id = item.productId;//产品id
                    // bagId is carried as a string in BookInfo, so the number is turned into text.
                    bookInfo.bagId = item.bagId + "";
                    bookInfo.bookName = item.bookName;
                    bookInfo.coverUrl = item.bookCoverUrl;
                    bookInfo.count = item.productCount;
                    bookInfo.tpub = item.tpub;
                    bookInfo.price = item.price;
                    bookInfo.salePrice = item.salePrice;
                    bookInfo.priceStr = item.priceStr;
                    bookInfo.salePriceStr = item.salePriceStr;
                    buyBookList.add(bookInfo);
                }
            }
            // With nothing selected, no request is sent and a toast asks the user to pick books.
            if (buyBookList.size() > 0) {
                List<String> productId = new ArrayList<>();
                for (BookInfo book : buyBookList) {
                    productId.add(book.id + "");
                }
                loadDialog.show();
                RemoteModel.instance().getFreight(GsonUtil.toJson(new GoodsInfoBean(buyBookList))).subscribe(new Observer<FreightResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(FreightResponse response) {
                        loadDialog.dismiss();
                        // Code 100 means the freight was computed; any other code goes to onError,
                        // which closes the dialog and shows the same failure message.
                        if (response.code == 100) {
                            Intent intent = new Intent(getActivity(), OrderSettlementActivity.class);
                            // The list is put into the Intent as a Serializable, which works
                            // because it was created as an ArrayList.
                            intent.putExtra("bookList", (Serializable) buyBookList);
                            // The price is taken from the footer text set by updateTotlePrice, not
                            // recomputed; "￥25" becomes "25".
                            intent.putExtra("bookPrice", text_price.getText().toString().substring(1));
                            intent.putExtra("bookName", "");
                            intent.putExtra("bookGrade", "");
                            intent.putExtra("bookPosage", response.data);
                            intent.putExtra("tpub_type", "");
                            startActivity(intent);
                        } else {
                            onError(new Exception("获取运费失败"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        To.s("获取运费失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else
                To.s("请选择需要结算的书");
        }
    }
}
