/*
 * Feeds a RecyclerView one row per dynamics record kept in its own list. setDatas replaces the
 * whole list and addDatas appends a page, and each then tells the view which rows changed. Every
 * row is inflated from the same item layout.
 */
package com.tortelin.parent.ui.dynamic;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelin.R;
import com.tortelin.bean.MyDynamicsReponse;

import java.util.ArrayList;
import java.util.List;

public class DynamicAboutMeAdapter extends RecyclerView.Adapter<DynamicAboutMeAdapter.DynamicAdaptMeViewHolder> {
    /**
     * Elements are copied in with addAll, so later changes to a caller's list do not reach the
     * adapter.
     */
    private List<MyDynamicsReponse.Dynamics> datas = new ArrayList<>();
    public void setDatas(List<MyDynamicsReponse.Dynamics> datas) {
        // The list is cleared before the copy, so a null argument throws only after the old rows
        // are gone.
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    public void addDatas(List<MyDynamicsReponse.Dynamics> datas) {
        this.datas.addAll(datas);
        // The insert position is the old size: with 10 rows and 5 added, the size becomes 15, so 5
        // inserted items are reported starting at 10.
        notifyItemRangeInserted(this.datas.size() - datas.size(), datas.size());
    }
    @NonNull
    @Override
    public DynamicAdaptMeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_about_me, parent, false);
        return new DynamicAdaptMeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicAdaptMeViewHolder holder, int position) {

    }

    public static class DynamicAdaptMeViewHolder extends RecyclerView.ViewHolder {

        public DynamicAdaptMeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
