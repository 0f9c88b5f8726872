/*
 * Holds a flat list of sleep story records and shows one cover and one name per grid cell, loading
 * covers with Glide and a placeholder image. setDatas replaces the list with a full redraw, while
 * addDatas appends and notifies only the inserted range. Tapping a cell stores 0 under a
 * preference key and then opens VoiceReadActivity with that record's audio id and cover URL.
 */
package com.tortelin.parent.ui.sleep_story;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.VoiceReadBean;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SleepStoryAdapter extends RecyclerView.Adapter<SleepStoryAdapter.SleepStoryViewHolder> {
    private List<VoiceReadBean.RecordsBean> datas = new ArrayList<>();

    public void setDatas(List<VoiceReadBean.RecordsBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<VoiceReadBean.RecordsBean> datas) {
        this.datas.addAll(datas);
        // The range starts at the old size: with 10 items and 5 added, positions 10 to 14 are
        // inserted.
        notifyItemRangeInserted(this.datas.size() - datas.size(), datas.size());
    }

    @NonNull
    @Override
    public SleepStoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sleep_story, parent, false);
        return new SleepStoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SleepStoryViewHolder holder, int position) {
        // Each position indexes datas directly, one record per cell.
        final VoiceReadBean.RecordsBean bean = datas.get(position);
        Glide.with(holder.itemView.getContext())
                .load(bean.coverUrl)
                .asBitmap()
                .placeholder(R.drawable.image_voicelist_bookcover_normal)
                .centerCrop()
                .into(holder.cover);
        holder.name.setText(bean.name);
        // A new listener is set on every bind, so a recycled cell opens its current record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putInt("tortelin", "choosevoice_position", 0);
                // The item view's context is cast to Activity, so the grid must be hosted in an
                // activity.
                VoiceReadActivity.startMe(
                        (Activity) holder.itemView.getContext(),
                        String.valueOf(bean.audioId),
                        bean.coverUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class SleepStoryViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView cover;
        TextView name;

        public SleepStoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.riv_book_cover);
            name = (TextView) itemView.findViewById(R.id.tv_book_name);
        }
    }
}
