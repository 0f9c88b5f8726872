/*
 * Feeds a RecyclerView from its own list of dynamic records, which callers replace whole or extend
 * at the end; each row is bound by a ReadDynamicViewHolder.
 */
package com.tortelin.parent.ui.read_dynamics;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelin.R;
import com.tortelin.bean.ReadDynamicsResponse;

import java.util.ArrayList;
import java.util.List;

public class ReadDynamicAdapter extends RecyclerView.Adapter<ReadDynamicViewHolder> {
    private List<ReadDynamicsResponse.RecordsBean> datas=new ArrayList<>();


    public void setDatas(List<ReadDynamicsResponse.RecordsBean> datas) {
        // The records are copied into the adapter's own list, so later changes to the caller's
        // list are not shown; an empty list clears all rows.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<ReadDynamicsResponse.RecordsBean> datas){
        this.datas.addAll(datas);
        // The new rows start at the old size: with 10 rows and 5 added the list holds 15, so
        // positions 10 to 14 are announced as inserted.
        notifyItemRangeInserted(this.datas.size()-datas.size(),datas.size());
    }
    @NonNull
    @Override
    public ReadDynamicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_read_dynamic, viewGroup, false);
        ReadDynamicViewHolder holder = new ReadDynamicViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReadDynamicViewHolder holder, int position) {
        ReadDynamicsResponse.RecordsBean recordsBean = datas.get(position);
        holder.setData(recordsBean);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
