/*
 * Feeds the book grid from a list it owns. setDatas replaces the whole content and addDatas
 * appends a page, announcing only the inserted range. Each cell loads its cover with Glide and
 * shows the name. Tapping a cell stores 0 under the "choosevoice_position" preference and opens
 * VoiceReadActivity with the book's audio id and cover URL.
 */
package com.tortelin.parent.ui.voice_book;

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

public class VoiceBookAdapter extends RecyclerView.Adapter<VoiceBookAdapter.VoiceBookViewHolder> {
    /**
     * Callers' lists are copied into this one rather than kept, so later changes to a passed list
     * do not affect the adapter.
     */
    private List<VoiceReadBean.RecordsBean> datas;
    public VoiceBookAdapter(){
        datas = new ArrayList<>();
    }
    public void setDatas(List<VoiceReadBean.RecordsBean> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    public void addDatas(List<VoiceReadBean.RecordsBean> datas){
        this.datas.addAll(datas);
        // The start index is the size after appending minus the number appended. For example, 9
        // items plus 6 gives size 15, so the range starts at 9 with count 6.
        notifyItemRangeInserted(this.datas.size() - datas.size(),datas.size());//添加成功后禁止刷新整个界面
    }
    @NonNull
    @Override
    public VoiceBookViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_book,viewGroup,false);
        return new VoiceBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VoiceBookViewHolder voiceBookViewHolder, int i) {
        // Position i indexes straight into datas, so the list must only change through setDatas or
        // addDatas, which notify the RecyclerView.
        final VoiceReadBean.RecordsBean bean = datas.get(i);
        Glide.with(voiceBookViewHolder.itemView.getContext())
                .load(bean.coverUrl)
                .asBitmap()//禁用动画
                .placeholder(R.drawable.image_voicelist_bookcover_normal)
                .centerCrop()
                .into(voiceBookViewHolder.cover);
        voiceBookViewHolder.name.setText(bean.name);
        voiceBookViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored choice position is reset to 0 before each launch, so the next screen
                // starts from the first position.
                SpUtils.putInt("tortelin","choosevoice_position",0);
                // The cast requires the item view's context to be an Activity. That context comes
                // from the RecyclerView the view was inflated into. The audio id is passed on as
                // text.
                VoiceReadActivity.startMe((Activity) voiceBookViewHolder.itemView.getContext(), String.valueOf(bean.audioId),bean.coverUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Finds the cover and name views once per holder, so binding does not search the layout again.
     */
    public static class VoiceBookViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView cover;
        TextView name;

        public VoiceBookViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = (RoundedImageView) itemView.findViewById(R.id.riv_book_cover);
            name = (TextView) itemView.findViewById(R.id.tv_book_name);
        }
    }

}
