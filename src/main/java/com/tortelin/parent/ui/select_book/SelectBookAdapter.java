/*
 * Lays out read tasks three books per row in a RecyclerView. datas holds every task in order.
 * getItemCount and addData turn a task count into a row count with resizeCount, and
 * onBindViewHolder maps row p to tasks 3p to 3p+2, blanking slots past the end. Tapping a filled
 * cover opens RecordVoiceNoteActivity for that task. setData replaces the list and redraws
 * everything, while addData appends and notifies only the newly added rows.
 */
package com.tortelin.parent.ui.select_book;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectBookAdapter extends RecyclerView.Adapter<SelectBookAdapter.SelectBookViewHolder> {
    /**
     * Flat list of tasks; rows are derived from its size and are never stored.
     */
    private List<ReadTaskResponse.TaskBean> datas = new ArrayList<>();

    public static class SelectBookViewHolder extends RecyclerView.ViewHolder {
        /**
         * Slot i of a row, from 0 to 2, uses covers[i] and names[i].
         */
        RoundedImageView[] covers = new RoundedImageView[3];
        TextView[] names = new TextView[3];

        public SelectBookViewHolder(View itemView) {
            super(itemView);
            covers[0] = (RoundedImageView) itemView.findViewById(R.id.riv_book_1_cover);
            covers[1] = (RoundedImageView) itemView.findViewById(R.id.riv_book_2_cover);
            covers[2] = (RoundedImageView) itemView.findViewById(R.id.riv_book_3_cover);
            names[0] = (TextView) itemView.findViewById(R.id.tv_book_1_name);
            names[1] = (TextView) itemView.findViewById(R.id.tv_book_2_name);
            names[2] = (TextView) itemView.findViewById(R.id.tv_book_3_name);
        }
    }

    @NonNull
    @Override
    public SelectBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_book, parent, false);
        return new SelectBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectBookViewHolder holder, int position) {
        // Collects up to three tasks for this row. For row 2 with 7 tasks, indexes 6, 7 and 8 are
        // tried, and only task 6 exists.
        List<ReadTaskResponse.TaskBean> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int index = position * 3 + i;
            if (index < datas.size())
                list.add(datas.get(index));
        }
        // Holders are recycled, so empty slots get a transparent drawable, an empty name and no
        // click listener; otherwise a reused row would keep showing an earlier book.
        for (int i = 0; i < 3; i++) {
            if (i < list.size()) {
                Glide.with(holder.covers[i].getContext()).load(list.get(i).bookCoverUrl).centerCrop().into(holder.covers[i]);
                holder.names[i].setText(list.get(i).bookName);
                // The item view's context is cast to BaseActivity, so this fails if the list is
                // hosted in any other kind of context.
                holder.covers[i].setOnClickListener(new TaskClickListener(list.get(i).id, (BaseActivity) holder.itemView.getContext()));
            } else {
                holder.covers[i].setImageDrawable(new ColorDrawable(0));
                holder.names[i].setText("");
                holder.covers[i].setOnClickListener(null);
            }
        }
    }

    // Each row shows up to three books.
    private int resizeCount(int count) {
        // Rounds up: 7 tasks give 2 + 1 = 3 rows, 6 give 2, and 0 give 0.
        return count % 3 == 0 ? count / 3 : count / 3 + 1;
    }

    @Override
    public int getItemCount() {
        return resizeCount(datas.size());
    }

    public void setData(List<ReadTaskResponse.TaskBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ReadTaskResponse.TaskBean> data) {
        // Row count before appending. With 5 tasks it is 2; adding 4 makes 9 tasks and 3 rows, so
        // one row is inserted at position 2.
        int index = resizeCount(datas.size());
        datas.addAll(data);
        notifyItemRangeInserted(index, resizeCount(datas.size()) - index);
    }

    public class TaskClickListener implements View.OnClickListener {
        private int taskId = 0;
        private BaseActivity mBaseActivity;

        public TaskClickListener(int taskId, BaseActivity baseActivity) {
            this.taskId = taskId;
            this.mBaseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            // The int task id is converted to a string for startMe.
            RecordVoiceNoteActivity.startMe(mBaseActivity, taskId + "", false);
        }
    }
}
