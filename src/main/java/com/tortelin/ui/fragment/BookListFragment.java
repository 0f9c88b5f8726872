/*
 * Shows reading plans as groups of books in an expandable list with a pinned header, lets the user
 * tick single books, whole plans or everything, and keeps the price total and the saving in step
 * with those ticks. Selection lives on the response beans themselves (ReadPlan.isCheck,
 * BookInfo.isSelect) and is shared by the adapter, which draws it, and by the click handlers,
 * which change it and then call notifyDataSetChanged. initView must run before onDataResponse,
 * because the latter sets the adapter on listView and touches headerView. Buying first asks for
 * freight and then opens order settlement; adding to the cart posts one product per selected book.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.FreightResponse;
import com.tortelin.bean.GoodsInfoBean;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.ShoppingCarProduct;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.AnimatedExpandableListView;
import com.tortelin.framework.view.YdjyExpandListview;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OrderSettlementActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.fragment_book_list)
public class BookListFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Arguments key under which getInstance stores the book list and onActivityCreated reads it
     * back.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    @Bind(R.id.listview)
    YdjyExpandListview listView;
    @Bind(R.id.text_buy_all)
    TextView text_buy_all;
    @Bind(R.id.btn_shopping_car)
    TextView btn_shopping_car;
    @Bind(R.id.text_price)
    TextView text_price;

    @Bind(R.id.text_money_save)
    TextView text_money_save;

    /**
     * Pinned header inflated once in initView; its fold button carries the string tag "header" so
     * onBtnFoldClick can tell it apart from the group rows' fold buttons.
     */
    private View headerView;

    /**
     * True only when there is more than one plan, so a single plan never shows a fold arrow.
     */
    private boolean isShowFold = true;

    /**
     * Stays null until onDataResponse gets usable data, which is why the selection handlers wrap
     * their work in try/catch.
     */
    AnimationAdapter adapter;
    /**
     * Set from the selected child's gradeDsid each time requestData gets a child.
     */
    int gradeId = 0;
    /**
     * True when every group is ticked; it picks the icon drawn on text_buy_all.
     */
    boolean isBuyAll = false;

    /**
     * The bean is kept as a Serializable in the arguments, so BookListResponse must stay
     * serializable for this path to work.
     */
    public static BookListFragment getInstance(@NonNull BookListResponse bean) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the arguments are read because onDataResponse needs listView set up and
        // headerView inflated.
        initView();

        if (getArguments() != null) {
            BookListResponse bean = (BookListResponse) getArguments().getSerializable(EXTRA_DATA);
            onDataResponse(bean);
        }
    }

    /**
     * Only the three annotated ids are bound here; the other ids reach this method through views
     * that are given this fragment as their listener, such as the header, the fold buttons and the
     * row check and price views set up in initView and the adapter.
     */
    @Override
    @OnClick({
            R.id.text_buy_all,
            R.id.btn_buy,
            R.id.btn_shopping_car
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                goBuyKnow();
                break;
            case R.id.tv_price:
                showPrice(v);
                break;
            case R.id.iv_check:
                onItemSelectClick(v);
                break;
            case R.id.bt_reload:
                requestData();
                break;
            case R.id.text_buy_all:
                onBuyAllClick();
                break;
            case R.id.rl_container_header:
                // The header's tag_pos is written only by configureHeader, so it is null until a
                // group has been pinned, and the click is ignored until then.
                Object objHeader = v.getTag(R.id.tag_pos);
                if (objHeader != null) onGroupClick((Integer) objHeader);
                break;
            case R.id.btn_fold:
                onBtnFoldClick(v);
                break;
            case R.id.btn_shopping_car:
                addShoppingCar();
                break;
            case R.id.btn_buy:
                buyClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions come straight from the list, so the child always exists in the adapter's
        // current data.
        goBookDetailPage(((BookListResponse.BookInfo) adapter.getChild(groupPosition, childPosition)).id);
        // Returning false leaves the list's default child-click handling in place after the detail
        // page is opened.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so tapping a group row toggles its tick instead of
        // expanding or collapsing it; folding goes through btn_fold only.
        onGroupClick(groupPosition);
        return true;
    }

    /**
     * Shows the loading dialog, resolves the selected child, then loads that child's book list;
     * every branch dismisses the dialog again.
     */
    private void requestData() {
        //加载
        loadDialog.show();

        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child selected) {
                // A missing selected child is shown the same way as a failed request, with the
                // network-break view.
                if (selected != null) {
                    gradeId = selected.gradeDsid;
                    // The subscription is passed to job in onSubscribe, before any result arrives.
                    RemoteModel.instance().getBookListData(ChildManager.get().getAllChildGradeStr(), selected.id).subscribe(new Observer<BookListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            job(d);
                        }

                        @Override
                        public void onNext(@NonNull BookListResponse bean) {
                            loadDialog.dismiss();
                            onDataResponse(bean);
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            loadDialog.dismiss();
                            loadStatusView.networkBreak(BookListFragment.this);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    loadDialog.dismiss();
                    loadStatusView.networkBreak(BookListFragment.this);
                }
            }
        });
    }

    private void onDataResponse(BookListResponse bean) {
        // Any bean that is null or whose code is not 100 ends in the network-break view; a
        // successful bean with an empty list shows the no-data text set in initView.
        if (bean != null && bean.code == 100) {//数据获取成功
            if (bean.data != null && bean.data.size() > 0) {
                loadStatusView.gone();

                //整理全部图书的书包信息和价格
                for (int i = 0; i < bean.data.size(); i++) {
                    BookListResponse.ReadPlan plan = bean.data.get(i);
                    if (plan != null && plan.bookBagDetailInfo != null && plan.bookBagDetailInfo.bookInfoList != null && plan.bookBagDetailInfo.bookInfoList.size() > 0) {
                        for (BookListResponse.BookInfo info : plan.bookBagDetailInfo.bookInfoList) {
                            info.index = i;
                            info.bagId = plan.id + "";
                            info.tpub = plan.tpub;
                            // 添加价格
                            info.priceStr = StringUtils.convertPrice(info.price);
                            info.salePriceStr = StringUtils.convertPrice(info.salePrice);
                            info.jdPriceStr = StringUtils.convertPrice(info.jingdongPrice);
                            info.dangdangPriceStr = StringUtils.convertPrice(info.dangdangPrice);
                        }
                    }
                }

                // For example, a response with one plan hides every fold arrow; two or more plans
                // show them.
                isShowFold = bean.data.size() > 1;
                // The list is recast through List<?> so it can be handed over as ReadPlan
                // elements; getGroup casts them back, so every element must really be a ReadPlan.
                adapter = new AnimationAdapter((List<BookListResponse.ReadPlan>) (List<?>) bean.data);
                listView.setAdapter(adapter);

                // INVISIBLE rather than GONE keeps the arrow's space in the header layout.
                if (headerView != null) headerView.findViewById(R.id.btn_fold).setVisibility(isShowFold ? View.VISIBLE : View.INVISIBLE);


                // Groups open without animation every time fresh data is shown.
                expandAllGroup();
            } else {
                loadStatusView.noData();
            }
        } else {
            loadStatusView.networkBreak(BookListFragment.this);
        }
    }

    private void initView() {
        loadStatusView.setNoDataText("书单准备中，敬请期待。");
        loadStatusView.setViewBackGroundColor(R.color.white);

        // isBuyAll starts false, so the unticked icon is set before the view is hidden.
        text_buy_all.setCompoundDrawablesWithIntrinsicBounds(isBuyAll ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre, 0, 0, 0);
        text_buy_all.setVisibility(View.GONE);
        btn_shopping_car.setVisibility(View.VISIBLE);

        //初始化头部
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_list_header, listView, false);
        headerView.setBackgroundColor(Color.parseColor("#fff5e0"));
        // The holder is kept as the header's tag so configureHeader can update it, and the header
        // and its fold button send clicks to onClick.
        listView.setHeaderView(headerView);
        HeaderHolder holder = new HeaderHolder(headerView);
        headerView.setTag(holder);
        headerView.setOnClickListener(this);
        holder.btn_fold.setOnClickListener(this);
        holder.btn_fold.setTag("header");

        // The default group arrow is removed because btn_fold's rotation shows the expanded state.
        listView.listview.setGroupIndicator(null);
        listView.listview.setOnGroupClickListener(this);
        listView.listview.setOnChildClickListener(this);
        listView.listview.setSelector(R.drawable.selector_click_zone_gray);
    }

    /**
     * Serves plans as groups and their books as children through the real-children methods the
     * animated adapter asks for, and supplies the pinned header's state and content.
     */
    private class AnimationAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements YdjyExpandListview.HeaderAdapter {

        List<BookListResponse.ReadPlan> data;

        public AnimationAdapter(List<BookListResponse.ReadPlan> data) {
            this.data = data;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            BookListResponse.ReadPlan plan = data.get(groupPosition);
            // A plan without a bag or book list counts as having no books, which also keeps
            // getChild from being called on it.
            if (plan.bookBagDetailInfo == null || plan.bookBagDetailInfo.bookInfoList == null) return 0;
            return plan.bookBagDetailInfo.bookInfoList.size();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Not null-checked; it relies on callers staying below getRealChildrenCount, which is
            // zero for plans without books.
            return data.get(groupPosition).bookBagDetailInfo.bookInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; they are declared stable, which holds only while the data
            // list is not reordered.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            // A new row gets its holder and click listener once; recycled rows reuse both from the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_list_header, null);
                holder = new HeaderHolder(convertView);
                convertView.setTag(holder);
                holder.btn_fold.setOnClickListener(BookListFragment.this);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            // Rewritten on every bind because a recycled row may now stand for a different group.
            holder.btn_fold.setTag(R.id.tag_pos, groupPosition);
            BookListResponse.ReadPlan plan = (BookListResponse.ReadPlan) getGroup(groupPosition);
            holder.tv_name.setText(plan.bookBagName);
            holder.iv_check.setImageResource(plan.isCheck ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre);
            // The arrow is turned 180 degrees while the group is open and left at 0 while it is
            // closed.
            holder.btn_fold.setRotation(listView.listview.isGroupExpanded(groupPosition) ? 180 : 0);
            holder.btn_fold.setVisibility(isShowFold ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_list_content, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                holder.iv_check.setOnClickListener(BookListFragment.this);
                holder.tv_price.setOnClickListener(BookListFragment.this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BookListResponse.BookInfo bookInfo = (BookListResponse.BookInfo) getChild(groupPosition, childPosition);
            ImageLoader.load(BookListFragment.this, bookInfo.coverUrl, holder.iv_cover);
            holder.tv_name.setText(bookInfo.bookName);
            holder.tv_author.setText(bookInfo.author);
            // Uses the price strings prepared in onDataResponse rather than formatting on each
            // bind.
            holder.tv_price.setText("京东￥" + bookInfo.jdPriceStr + " 当当￥" + bookInfo.dangdangPriceStr);
            holder.tv_sale_price.setText("￥" + bookInfo.salePriceStr);
            holder.iv_check.setImageResource(bookInfo.isSelect ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre);
            holder.iv_check.setTag(R.id.tag_pos, groupPosition);
            holder.iv_check.setTag(R.id.tag_sub_pos, childPosition);
            holder.tv_price.setTag(R.id.tag_pos, groupPosition);
            holder.tv_price.setTag(R.id.tag_sub_pos, childPosition);

            // The last book of a group swaps its divider for the bottom spacer, closing the
            // group's block.
            if (isLastChild) {
                holder.divider.setVisibility(View.GONE);
                holder.view_bottom_space.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.view_bottom_space.setVisibility(View.GONE);
            }

            return convertView;
        }

        // 悬浮头部状态：2 被顶起，0 隐藏，1 显示
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !listView.listview.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // A negative position means no group is under the header, so the header is left
            // unchanged.
            if (groupPosition > -1) {
                BookListResponse.ReadPlan planTemp = (BookListResponse.ReadPlan) getGroup(groupPosition);
                HeaderHolder tag = (HeaderHolder) header.getTag();
                tag.tv_name.setText(planTemp.bookBagName);
                tag.iv_check.setImageResource(planTemp.isCheck ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre);
                header.setTag(R.id.tag_pos, groupPosition);
                tag.btn_fold.setTag(R.id.tag_pos, groupPosition);
                tag.btn_fold.setRotation(listView.listview.isGroupExpanded(groupPosition) ? 180 : 0);
            }
        }
    }

    /**
     * Views of one book row, filled by ButterKnife.bind through its ViewBinder.
     */
    static class ViewHolder {
        @Bind(R.id.iv_check)
        ImageView iv_check;
        @Bind(R.id.iv_cover)
        ImageView iv_cover;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.tv_author)
        TextView tv_author;
        @Bind(R.id.tv_sale_price)
        TextView tv_sale_price;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.view_bottom_space)
        View view_bottom_space;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Views of a group row; the same holder type also backs the pinned header.
     */
    static class HeaderHolder {
        @Bind(R.id.iv_check)
        ImageView iv_check;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.btn_fold)
        ImageView btn_fold;

        public HeaderHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    // 切换分组的勾选状态
    private void onGroupClick(int groupPosition) {
        try {
            BookListResponse.ReadPlan parent = (BookListResponse.ReadPlan) adapter.getGroup(groupPosition);
            parent.isCheck = !parent.isCheck;

            int subSize = adapter.getChildrenCount(groupPosition);
            for (int i = 0; i < subSize; i++) {// 子项 ID
                BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(groupPosition, i);
                subItem.isSelect = parent.isCheck;
            }

            adapter.notifyDataSetChanged();
            // checkIsBuyAll must run before the icon is set, since the icon reads isBuyAll.
            checkIsBuyAll();
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(isBuyAll ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre, 0, 0, 0);
            updateTotlePrice();
        } catch (Exception e) {
            L.e(e);
        }
    }

    private void goBookDetailPage(int id) {
        BookDetailWebActivity.startMe(getActivity(), id);
    }

    // 检查当前图书列表选择是否全选
    private void checkIsBuyAll() {
        isBuyAll = true;
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {// 分组 ID
            BookListResponse.ReadPlan parent = (BookListResponse.ReadPlan) adapter.getGroup(i);
            if (!parent.isCheck) {
                isBuyAll = false;
                break;
            }
        }
    }

    // 计算商品总价格
    private void updateTotlePrice() {
        // Sums salePrice and price over the selected books only: for two selected books priced 30
        // and 20 with sale prices 25 and 15, the total is 40 and the saving is 50 - 40 = 10 before
        // formatting.
        int groupSize = adapter.getGroupCount();
        double price = 0;
        double originalPrice = 0;
        for (int i = 0; i < groupSize; i++) {// 分组 ID
            int subSize = adapter.getChildrenCount(i);
            for (int j = 0; j < subSize; j++) {// 子项 ID
                BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(i, j);
                if (subItem.isSelect) {
                    price += subItem.salePrice;
                    originalPrice += subItem.price;
                }
            }
        }

        // The leading currency sign written here is what buyClick strips with substring(1) to send
        // a bare amount.
        text_price.setText("￥" + StringUtils.convertPrice(price));
        text_money_save.setText("￥" + StringUtils.convertPrice(originalPrice - price));
    }

    // 立即购买
    private void buyClick() {
        try {
            // getSelectedBooks returns null when walking the adapter fails, so both null and empty
            // lead to the toast asking for at least one book.
            List<BookListResponse.BookInfo> childBeans = getSelectedBooks();

            if (childBeans != null && childBeans.size() > 0) {
                List<String> bookIds = new ArrayList<>();
                for (BookListResponse.BookInfo item : childBeans) {
                    bookIds.add(item.id + "");
                }
                //加载
                loadDialog.show();

                // The selected books are sent as JSON to get freight first; settlement opens only
                // on code 100 with non-null data.
                RemoteModel.instance().getFreight(GsonUtil.toJson(new GoodsInfoBean(childBeans))).subscribe(new Observer<FreightResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(@NonNull FreightResponse bean) {
                        loadDialog.dismiss();
                        if (bean.code == 100 && bean.data != null) {
                            Intent orderIntent = new Intent(getActivity(), OrderSettlementActivity.class);
                            orderIntent.putExtra("bookPosage", bean.data);
                            // The list is passed as Serializable, which works because
                            // getSelectedBooks builds an ArrayList.
                            orderIntent.putExtra("bookList", (Serializable) childBeans);
                            orderIntent.putExtra("bookPrice", text_price.getText().toString().trim().substring(1));
                            startActivity(orderIntent);
                        } else {
                            // A failed freight reply goes through the same onError, so the user
                            // sees one toast either way.
                            onError(new Exception("获取运费失败"));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        loadDialog.dismiss();
                        To.s("获取运费失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });


            } else {
                To.s("请至少勾选一本书");
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    // 加入购物车
    private void addShoppingCar() {
        try {
            // Builds one cart product per selected book from the id, bagId and tpub that
            // onDataResponse stamped on it.
            List<BookListResponse.BookInfo> childBeans = getSelectedBooks();

            if (childBeans != null && childBeans.size() > 0) {
                List<ShoppingCarProduct> products = new ArrayList<>();
                for (BookListResponse.BookInfo item : childBeans) {
                    ShoppingCarProduct product = new ShoppingCarProduct(item.id + "", item.bagId, item.tpub);
                    products.add(product);
                }
                //加载
                loadDialog.show();
                String body = GsonUtil.toJson(products);
                L.i(body);
                //网络请求
                RemoteModel.instance().addShopCarItem(body).subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBase bean) {
                        loadDialog.dismiss();
                        // Only code 100 counts as added; any other code shows the same error toast
                        // as a failed request.
                        if (bean.code == 100) {
                            onAddShoppingCarSuccess();
                        } else {
                            onError(new Exception("加入购物车失败"));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        To.s(R.string.post_data_error);
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            } else {
                To.s("请至少勾选一本书");
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Nullable
    private List<BookListResponse.BookInfo> getSelectedBooks() {
        try {
            List<BookListResponse.BookInfo> childBeans = new ArrayList<>();
            int groupSize = adapter.getGroupCount();
            for (int i = 0; i < groupSize; i++) {// 分组 ID
                int subSize = adapter.getChildrenCount(i);
                for (int j = 0; j < subSize; j++) {// 子项 ID
                    BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(i, j);
                    if (subItem.isSelect) {
                        childBeans.add(subItem);
                    }
                }
            }
            return childBeans;
        } catch (Exception e) {
            return null;
        }
    }

    private void onAddShoppingCarSuccess() {
        // Setting isBuyAll to true first makes onBuyAllClick flip it to false, which clears every
        // tick and resets the totals after a successful add.
        isBuyAll = true;
        onBuyAllClick();
        new AlertDialog(getActivity()).setMsg("已加入购物车，是否前往购买？")
                .setNegativeButton("稍等一下", null)
                .setPositiveButton("立即前往", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity may be gone by the time the button is pressed, so nothing
                        // is started then.
                        if (getActivity() != null) {
                            getActivity().finish();
                            ShoppingCarListFragment.startAct(getActivity());
                        }
                    }
                }).show();
    }

    //购买须知
    private void goBuyKnow() {
        // Opens the purchase-notes web page whose address comes from WebUrlManager's loaded data.
        BaseWebActivity.StartParams params = new BaseWebActivity.StartParams(getActivity()).title("购买须知")
                .url(WebUrlManager.get().getData().h5_page_book_buynotes_url)
                .straightBack(true);
        BaseWebActivity.startMe(params);
    }

    private void showPrice(View v) {
        // Reads the positions that getRealChildView put on the price view; any failure, such as a
        // missing tag, is silently ignored.
        try {
            int groupPosition = (int) v.getTag(R.id.tag_pos);
            int childPosition = (int) v.getTag(R.id.tag_sub_pos);
            BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(groupPosition, childPosition);
            new AlertDialog(getActivity()).setMsg("京东￥" + subItem.jdPriceStr + " 当当￥" + subItem.dangdangPriceStr)
                    .setPositiveButton("知道了", null)
                    .show();
        } catch (Exception e) {
        }
    }

    private void onItemSelectClick(View v) {
        // Toggles one book, then sets its group's tick only if every book in that group is now
        // selected: for a group of three with two ticked, ticking the third sets the group;
        // unticking any one clears it.
        try {
            int groupPosition = (int) v.getTag(R.id.tag_pos);
            int childPosition = (int) v.getTag(R.id.tag_sub_pos);
            BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(groupPosition, childPosition);
            subItem.isSelect = !subItem.isSelect;

            BookListResponse.ReadPlan gItem = (BookListResponse.ReadPlan) adapter.getGroup(groupPosition);
            // 记录当前分组是否全选
            boolean flag = true;
            // 分组下子项item的总数
            int childCount = adapter.getChildrenCount(groupPosition);
            // 循环该分组下的所有子项
            for (int i = 0; i < childCount; i++) {
                BookListResponse.BookInfo child = (BookListResponse.BookInfo) adapter.getChild(groupPosition, i);
                if (!child.isSelect) {
                    flag = false;
                    break;
                }
            }

            // 根据所有子item的状态来改变组group的状态
            gItem.isCheck = flag;
            adapter.notifyDataSetChanged();
            checkIsBuyAll();
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(isBuyAll ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre, 0, 0, 0);
            updateTotlePrice();
        } catch (Exception e) {
            L.e(e);
        }
    }

    private void onBuyAllClick() {
        // Flips isBuyAll and writes the new value into every group and every book, so this both
        // ticks and clears everything.
        try {
            isBuyAll = !isBuyAll;
            int groupSize = adapter.getGroupCount();
            for (int i = 0; i < groupSize; i++) {// 分组 ID
                BookListResponse.ReadPlan gItem = (BookListResponse.ReadPlan) adapter.getGroup(i);
                gItem.isCheck = isBuyAll;

                int subSize = adapter.getChildrenCount(i);
                for (int j = 0; j < subSize; j++) {// 子项 ID
                    BookListResponse.BookInfo subItem = (BookListResponse.BookInfo) adapter.getChild(i, j);
                    subItem.isSelect = isBuyAll;
                }
            }
            adapter.notifyDataSetChanged();
            text_buy_all.setCompoundDrawablesWithIntrinsicBounds(isBuyAll ? R.drawable.image_choose_all_pre : R.drawable.image_choose_all_nopre, 0, 0, 0);
            updateTotlePrice();
        } catch (Exception e) {
            L.e(e);
        }
    }

    private void onBtnFoldClick(View v) {
        // Fold buttons without a position tag are ignored; group rows and the pinned header set it
        // when they are bound.
        Object obj = v.getTag(R.id.tag_pos);
        if (obj != null) {
            int groupPosition = (int) obj;
            if (listView.listview.isGroupExpanded(groupPosition)) {
                //头部折叠按钮
                if (v.getTag() != null) {
                    listView.listview.collapseGroup(groupPosition);
                    listView.listview.setSelectedGroup(groupPosition);
                } else {
                    listView.listview.collapseGroupWithAnimation(groupPosition);
                }
            } else {
                // Opening always animates, whichever fold button was pressed.
                listView.listview.expandGroupWithAnimation(groupPosition);
            }
        }
    }

    /**
     * Opens every group without animation; called once per successful data load, after the adapter
     * is set.
     */
    private void expandAllGroup() {
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {// 分组 ID
            listView.listview.expandGroup(i);
        }
    }
}
