/*
 * Backs a RecyclerView of orders with one in-memory list that callers replace, extend or shrink
 * through the adapter, so each change is paired with the matching notify call. Rows are inflated
 * from item_order and bind no order fields. Binding only installs a click handler that passes the
 * row view and its current adapter position to the registered OnItemClickListener. The fragment
 * can then map that position back to an order with getData.
 */
package com.tortelin.parent.ui.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelin.R;
import com.tortelin.bean.OrderInfoResponse;
import com.tortelin.parent.callbacks.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Created once and never reassigned; setDatas clears and refills it in place. The reference
     * returned by getDatas therefore stays the live list, and edits made through it skip the
     * notify calls.
     */
    private List<OrderInfoResponse.Order> datas = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<OrderInfoResponse.Order> getDatas() {
        return datas;
    }

    public void setDatas(List<OrderInfoResponse.Order> orders) {
        datas.clear();
        datas.addAll(orders);
        notifyDataSetChanged();
    }

    public void addDatas(List<OrderInfoResponse.Order> orders) {
        datas.addAll(orders);
        // The new block starts at the old size: 10 rows plus 5 new gives size 15, so rows 10 to 14
        // are announced as inserted.
        notifyItemRangeInserted(datas.size() - orders.size(), orders.size());
    }

    public void removeData(OrderInfoResponse.Order order) {
        int index = datas.indexOf(order);
        datas.remove(index);
        notifyItemRemoved(index);
    }

    public OrderInfoResponse.Order getData(int position) {
        if (position >= 0 && position < datas.size()) {
            return datas.get(position);
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time rather than taken from bind time,
                    // so a row shifted by later inserts or removals reports where it is now.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
