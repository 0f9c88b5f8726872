/*
 * Feeds a list of books into a RecyclerView grid: each row shows a cover loaded by Glide, a read
 * count and the title with its 《》 marks removed, and a tap opens the detail page for that book's
 * id. The owning fragment calls setDatas after a refresh to replace the whole list, and addDatas
 * after a load-more to append a page. Each of the two calls notifies the view of exactly the
 * change it made.
 */
package com.tortelin.parent.ui.grade_library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.framework.view.RoundImageView;
import com.tortelin.ui.BookDetailWebActivity;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.GradeViewHolder> {
    /**
     * The adapter keeps its own list and copies elements in from callers, so later changes to a
     * caller's list do not reach it.
     */
    List<BookTypeResponse.Book> datas = new ArrayList<>();

    /*
    刷新数据
     */
    public void setDatas( List<BookTypeResponse.Book> datas){
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /*
    加载数据
     */
    public void addDatas(List<BookTypeResponse.Book> datas){
        // Insertion starts at the old size and spans only the new batch. With 12 rows and 6 new
        // ones, rows 12 to 17 are announced and the existing rows are not rebound. Here
        // datas.size() is the parameter's size, not the field's.
        int old_size = this.datas.size();
        this.datas.addAll(datas);
        notifyItemRangeInserted(old_size, datas.size());
    }


    @NonNull
    @Override
    public GradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade_library, parent,false);
        GradeViewHolder holder = new GradeViewHolder(view_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GradeViewHolder holder, final int position) {
        // The load is bound to the cover view, so a recycled holder's earlier load is cancelled
        // and its image is cleared until the new bitmap is ready.
        Glide.with(holder.cover.getContext()).load(datas.get(position).coverUrl).asBitmap().into(holder.cover);
        holder.focus.setText(String.valueOf(datas.get(position).readCount));
        // Both full-width title brackets are stripped, so 《西游记》 is shown as 西游记.
        holder.bookName.setText(datas.get(position).name.replace("》","").replace("《",""));
        //海报的点击处理
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item view's context is cast to Activity, so this adapter must sit inside an
                // Activity for the detail screen to start.
                BookDetailWebActivity.startMe((Activity) holder.itemView.getContext(),datas.get(position).id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        RoundImageView cover;//海报
        TextView focus,bookName;

        public GradeViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.riv_book_cover);
            focus = itemView.findViewById(R.id.tv_book_focus);
            bookName = itemView.findViewById(R.id.tv_book_name);
        }
    }


}
