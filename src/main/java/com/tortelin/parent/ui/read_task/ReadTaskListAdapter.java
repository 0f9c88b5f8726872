/*
 * Binds reading-task records to list rows. setData replaces the whole list, addData appends a
 * page, and onBindViewHolder fills each row with the cover, book details, date range, status,
 * action and publisher label. Tapping a row opens a ReadTaskDialog for that row's task.
 */
package com.tortelin.parent.ui.read_task;

import android.graphics.Color;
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
import com.tortelin.view.dialog.ReadTaskDialog;

import java.util.ArrayList;
import java.util.List;

public class ReadTaskListAdapter extends RecyclerView.Adapter<ReadTaskListAdapter.ReadTaskListViewHolder> {
    /**
     * Callers' lists are copied into this list rather than kept.
     */
    private List<ReadTaskResponse.TaskBean> datas = new ArrayList<>();

    @NonNull
    @Override
    public ReadTaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_task_list, parent, false);
        return new ReadTaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ReadTaskListViewHolder holder, int position) {
        final ReadTaskResponse.TaskBean taskBean = datas.get(position);
        Glide.with(holder.itemView.getContext()).load(taskBean.bookCoverUrl).centerCrop().into(holder.cover);
        holder.bookName.setText(taskBean.bookName);
        holder.bookAuthor.setText(taskBean.author);
        holder.bookPublish.setText(taskBean.publisher);
        // Keeps the part of each date before the first space, turns hyphens into dots, and joins
        // start and end with an underscore. A pair of "YYYY-MM-DD hh:mm" values becomes
        // "YYYY.MM.DD_YYYY.MM.DD".
        String timeRangeStr = taskBean.startDate.split(" ")[0].replaceAll("-", ".").concat("_").concat(taskBean.endDate.split(" ")[0].replaceAll("-", "."));
        holder.timeRange.setText(timeRangeStr);

        // 任务完成标识
        // 任务状态
        if (taskBean.ifFinishTask.equals("N")) {
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.taskAction.setVisibility(View.VISIBLE);
            if (taskBean.nowMils < taskBean.endMils) {
                // Gives whole days left, rounded down. For example, 36 hours remaining is
                // 129,600,000 ms, which divided by 86,400,000 gives 1 and is shown as 剩余1天.
                long time = taskBean.endMils - taskBean.nowMils;
                long days = time / (24 * 60 * 60 * 1000);
                holder.taskStatus.setText("剩余".concat(String.valueOf(days)).concat("天"));
                holder.taskStatus.setTextColor(Color.parseColor("#ff5346"));
                holder.taskAction.setText("去完成");
                holder.taskAction.setTextColor(Color.WHITE);
                holder.taskAction.setBackgroundResource(R.drawable.bg_task_action_go);
            } else {
                holder.taskStatus.setText("已过期");
                holder.taskStatus.setTextColor(Color.parseColor("#999999"));
                holder.taskAction.setText("继续完成");
                holder.taskAction.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                holder.taskAction.setBackgroundResource(R.drawable.bg_task_action_continue);
            }
        } else {
            // Any value other than "N" counts as finished and hides both the status and the
            // action.
            holder.taskStatus.setVisibility(View.GONE);
            holder.taskAction.setVisibility(View.GONE);
        }

        // Only "Y" marks a self-published task. Any other value is labelled as published by the
        // teacher.
        if (taskBean.isSelfTaskTest.equals("Y")) {
            holder.taskPublishType.setText("自己发布");
            holder.taskPublishType.setTextColor(Color.parseColor("#4fb9f4"));
            holder.taskPublishType.setBackgroundResource(R.drawable.bg_task_publish_by_self);
        } else {
            holder.taskPublishType.setText("老师发布");
            holder.taskPublishType.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
            holder.taskPublishType.setBackgroundResource(R.drawable.bg_task_publish_by_teacher);
        }

        // The listener is replaced on every bind and captures this position's task, so a recycled
        // row opens the dialog for the task it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadTaskDialog readTaskDialog = new ReadTaskDialog(holder.itemView.getContext(), taskBean);
                readTaskDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Clears first, so a null list leaves the adapter empty. The full redraw covers any change in
     * size.
     */
    public void setData(List<ReadTaskResponse.TaskBean> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ReadTaskResponse.TaskBean> datas) {
        this.datas.addAll(datas);
        // The inserted range starts at the old size. With 10 existing rows and 10 new ones, rows
        // 10 to 19 are reported as inserted.
        notifyItemRangeInserted(this.datas.size() - datas.size(), datas.size());
    }

    /**
     * Looks up each child view once per inflated row, so binds do not search the layout again.
     */
    public static class ReadTaskListViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView cover;
        TextView timeRange;
        TextView taskStatus;
        TextView taskAction;
        TextView bookName;
        TextView bookAuthor;
        TextView bookPublish;
        TextView taskPublishType;



        public ReadTaskListViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.riv_book_cover);
            timeRange = itemView.findViewById(R.id.tv_task_time_range);
            taskStatus = itemView.findViewById(R.id.tv_task_status);
            taskAction = itemView.findViewById(R.id.tv_task_action);
            bookName = itemView.findViewById(R.id.tv_book_name);
            bookAuthor = itemView.findViewById(R.id.tv_book_author);
            bookPublish = itemView.findViewById(R.id.tv_book_publish);
            taskPublishType = itemView.findViewById(R.id.tv_task_publish_type);
        }
    }
}
