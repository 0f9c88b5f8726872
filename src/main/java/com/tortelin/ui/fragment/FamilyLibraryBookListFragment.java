/*
 * Shows the paged list of books in the family library, with each row bound by convertItem and
 * pages loaded by getServerDate into BaseListFragment through onDataResponse. The same tip text
 * lives in two TextViews. textBottomMove is an adapter footer that scrolls with the rows, and
 * textBottomStatic is pinned in rl_footer below the list. When a short (last) page arrives,
 * checkBottomTextVisiable shows exactly one of them, chosen by whether the loaded rows fill the
 * list's height. onRefresh hides both again, so a reload starts with no tip.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.FamilyBookListResponse;
import com.tortelin.bean.FamilyBookResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.view.DividerDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Describe:家庭书籍列表
 */

@ItemLayout(R.layout.item_family_lib_result)
public class FamilyLibraryBookListFragment extends BaseListFragment<FamilyBookResponse.FamilyBookCaseDetail> {

    /**
     * Opens this fragment inside OneFragmentActivity with no arguments; a null activity does
     * nothing.
     */
    public static void startAct(@NonNull Activity activity) {
        if (activity != null) {
            OneFragmentActivity.startMe(activity, FamilyLibraryBookListFragment.class, null, true);
        }
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(14), 0, R.color.diviver));//分隔线

        //初始化底部TextView界面
        initBottomText();
    }

    private void initTitle() {
        titleView.setTitle("藏书列表").noTranslucentStatus().bottomDividerVisiable();
    }


    @Override
    public void onRefresh() {
        // Both tips are hidden so a reloaded first page does not carry a stale tip; only
        // checkBottomTextVisiable makes one visible again.
        super.onRefresh();
        textBottomStatic.setVisibility(View.GONE);
        textBottomMove.setVisibility(View.GONE);
    }

    //尾部提示View
    TextView textBottomMove;
    TextView textBottomStatic;

    /**
     * Shared by both tip views so the pinned and scrolling versions always read the same.
     */
    static final String bottomText = "小提示：家庭藏书情况会影响到孩子读书氛围和读书能力的评估，并不是越多越好。所以，保持列表的真实性很重要哦！";

    @Override
    protected void getServerDate(int pageNo) {
        // The page requested comes from getPageNo(), not from the pageNo argument.
        RemoteModel.instance().getFamilyBookList(getPageNo()).subscribe(new Observer<FamilyBookListResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                job(disposable);
            }

            @Override
            public void onNext(final FamilyBookListResponse response) {
                // Only code 100 counts as success; any other code goes through onError, which
                // calls loadError.
                if (response.code == 100) {
                    if (response.data != null && response.data.records != null && response.data.records.size() > 0) {
                        onDataResponse(response.data.records);
                        checkBottomTextVisiable(response);
                    } else {
                        // An empty page still goes to the base list as null; the tip check runs
                        // only past the first page, so an empty first page shows no tip.
                        onDataResponse(null);
                        if (getPageNo() > 1) {
                            checkBottomTextVisiable(response);
                        }
                    }
                } else {
                    onError(new Exception("code != 100"));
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

    private void checkBottomTextVisiable(FamilyBookListResponse response) {
        // Posted so it runs after the pending layout pass, when recyclerView.getHeight() reflects
        // the list's current size.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //判断是否显示底部固定的tips
                //1、当前单页记录数小于设置的缺省标准时才显示底部TextView
                int recordCount = response.data != null && response.data.records != null ? response.data.records.size() : 0;
                // A page shorter than getPageSize() is taken as the last one. For example, with a
                // page size of 10, a page of 4 records ends loading and shows a tip, while a page
                // of 10 changes nothing.
                if (recordCount < getPageSize()) {
                    // Estimates the content height at 77dp per loaded row. The rows are compared
                    // with the list height minus the static tip and its 22dp of vertical margin
                    // (11dp top and bottom). For example, 3 rows give 231dp, which fits a 600dp
                    // list, so the pinned tip shows. Otherwise the footer tip shows at the end of
                    // the scroll.
                    if (data.size() * DensityUtils.dp2px(77) < recyclerView.getHeight() - (textBottomStatic.getMeasuredHeight() + DensityUtils.dp2px(22))) {
                        textBottomStatic.setVisibility(View.VISIBLE);
                        // loadMoreEnd(true) stops further paging and hides the load-more view, so
                        // the tip is the last thing under the rows.
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.loadMoreEnd(true);
                        textBottomMove.setVisibility(View.VISIBLE);
                        // The cast depends on the adapter's footer container giving LinearLayout
                        // params. The margins mirror the static tip's 14dp sides and 11dp top and
                        // bottom.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textBottomMove.getLayoutParams();
                        layoutParams.setMargins(DensityUtils.dp2px(14), DensityUtils.dp2px(11), DensityUtils.dp2px(14), DensityUtils.dp2px(11));
                        textBottomMove.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    private void initBottomText() {
        textBottomMove = new TextView(getActivity());
        textBottomMove.setText(bottomText);
        textBottomMove.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        textBottomMove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textBottomMove.setLineSpacing(DensityUtils.dp2px(2), 1f);
        textBottomMove.setVisibility(View.GONE);

        // Added as an adapter footer, so this copy scrolls with the rows.
        adapter.addFooterView(textBottomMove);

        textBottomStatic = new TextView(getActivity());
        textBottomStatic.setText(bottomText);
        textBottomStatic.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        textBottomStatic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textBottomStatic.setLineSpacing(DensityUtils.dp2px(2), 1f);
        textBottomStatic.setVisibility(View.GONE);

        // Pinned outside the list in rl_footer. rl_footer itself is made visible here, but the tip
        // stays GONE until chosen.
        rl_footer.addView(textBottomStatic);
        rl_footer.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dp2px(14), DensityUtils.dp2px(11), DensityUtils.dp2px(14), DensityUtils.dp2px(11));
        textBottomStatic.setLayoutParams(layoutParams);
        rl_footer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void convertItem(BaseViewHolder holder, FamilyBookResponse.FamilyBookCaseDetail item) {
        // A book with no name is still being processed. Its row shows a placeholder title and a
        // waiting message, and hides the thickness.
        if (StringUtils.isEmpty(item.jdBookName)) {
            // The placeholder publisher is cleared so the title falls back to the ISBN in
            // parentheses. A real publisher is appended after a colon instead.
            if (!StringUtils.isEmpty(item.jdBookPublishOrg) && item.jdBookPublishOrg.equals("未知出版社")) {
                item.jdBookPublishOrg = "";
            }
            holder.setText(R.id.tv_book_name, "未知的书" + (StringUtils.isEmpty(item.jdBookPublishOrg)?"(" + item.jdBookIsbn + ")":"：" + item.jdBookPublishOrg));
            holder.setText(R.id.tv_book_type, "仍在处理，请您耐心等待");
            holder.setVisible(R.id.tv_book_height, false);
        } else {
            holder.setText(R.id.tv_book_name, item.jdBookName);
            holder.setText(R.id.tv_book_type, item.jdBookCategory);
            holder.setVisible(R.id.tv_book_height, true);
        }
        // The thickness text is set on every row, even when hidden, so a recycled row never keeps
        // another book's value.
        holder.setText(R.id.tv_book_height, item.thickSize + "厘米");
        holder.setVisible(R.id.checkbox, false);
        // Unnamed books get the local placeholder cover; the others load their remote image tied
        // to this fragment.
        if (StringUtils.isEmpty(item.jdBookName)) {
            ImageLoader.load(R.drawable.family_lib_book_unknow, holder.<ImageView>getView(R.id.iv_cover));
        } else {
            ImageLoader.load(this, item.jdBookImg, holder.<ImageView>getView(R.id.iv_cover));
        }
    }
}
