/*
 * Shows the books of one order with their logistics status. The list comes in through the fragment
 * arguments rather than a network request. startAct packs the list into a Bundle and opens this
 * fragment inside OneFragmentActivity. getServerDate reads the list back and passes it to the base
 * list. Tapping a row that has a logistics number opens that book's tracking details.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.OrderMessageResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息
 */

@ItemLayout(R.layout.activity_order_log_item)
public class LogisticsListFragment extends BaseListFragment<OrderMessageResponse.BookListBean> {
    private static final String EXTRA_LOGISTICS_DATA = "EXTRA_LOGISTICS_DATA";
    private List<OrderMessageResponse.BookListBean> bookList;

    /**
     * A null list shows a toast instead of opening the screen; a null activity does nothing.
     */
    public static void startAct(@NonNull Activity act, @NonNull ArrayList<OrderMessageResponse.BookListBean> bookList) {
        if (act == null) return;
        if (bookList != null) {
            Bundle b = new Bundle();
            b.putSerializable(EXTRA_LOGISTICS_DATA, bookList);
            OneFragmentActivity.startMe(act, LogisticsListFragment.class, b, true);
        } else {
            To.s("抱歉，暂无物流信息");
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull OrderMessageResponse.BookListBean item) {
        if (!StringUtils.isEmpty(item.logisticsNo)) {
            // The item id is sent to the detail screen as a string.
            LogisticsMsgListFragment.startAct(getActivity(), item.logisticsNo, item.id + "");
        }
    }

    @Override
    protected void getServerDate(int page) {
        titleView.setTitle("物流信息");
        // Reads the list from the arguments on every load; the page number is not used, and the
        // cast assumes the stored list holds BookListBean items.
        bookList = (List<OrderMessageResponse.BookListBean>) getArguments().getSerializable(EXTRA_LOGISTICS_DATA);
        onDataResponse(bookList);
    }

    @Override
    protected void convertItem(BaseViewHolder holder, OrderMessageResponse.BookListBean item) {
        // A row without a logistics number hides the arrow and shows the no-information text
        // instead of the details prompt.
        boolean noData = StringUtils.isEmpty(item.logisticsNo);
        holder.setText(R.id.tv_my_order_log_item_name, item.bookName);
        holder.getView(R.id.iv_go_to_log_message).setVisibility(noData ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tv_no_log_message, noData ? "暂无物流信息" : "查看物流详情");
    }

    @Override
    protected int setPageSize() {
        // Setting the page size to Integer.MAX_VALUE shows the whole list as one page.
        return Integer.MAX_VALUE;
    }
}
