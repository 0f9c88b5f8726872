/*
 * Shows one tab of a child's reading tasks, either finished or unfinished, as a paged list of book
 * cards loaded from the server. The tab kind and a publish-type filter come in through the
 * fragment arguments that getInstance writes and init reads. getServerDate first resolves the
 * selected child, then requestReadTask fetches the page, passes the records to the base list and
 * pushes the server's total to the hosting activity. Broadcasts handled in onReceive update,
 * remove or reload rows, and a reload that cannot run yet is kept in scheduleRefresh until
 * onStart.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.ReadTaskListActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.dialog.ReadTaskDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@ItemLayout(R.layout.item_read_task)
public class ReadTaskListFragment extends BaseListFragment<ReadTaskResponse.TaskBean> {
    private final int imageWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(40)) / 3;
    private final int imageHeight = (int) (imageWidth * 4 / 3f);

    /**
     * Set when a reload is wanted but cannot run now; onStart performs it once and clears the
     * flag.
     */
    private boolean scheduleRefresh = false;

    /**
     * Either FINISHED or UNFINISH; it picks the status code sent to the server, whether the
     * due-date label shows, and how task broadcasts are handled.
     */
    @TaskType
    int taskType = 0;
    private static final String EXTRA_TASK_TYPE = "EXTRA_TASK_TYPE";

    private static final String EXTRA_PUBLIC_TYPE = "EXTRA_PUBLIC_TYPE";

    /**
     * Publish-type filter passed as-is to the server; "1" is used whenever no non-empty value was
     * supplied.
     */
    String publicType = "1";

    public static final int FINISHED = 0;

    public static final int UNFINISH = 1;

    /**
     * Puts the tab kind and filter into the arguments so they come back when the fragment is
     * re-created; publicType may be null, and init then falls back to "1".
     */
    public static ReadTaskListFragment getInstance(@TaskType int taskType, @Nullable String publicType) {
        ReadTaskListFragment fragment = new ReadTaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TASK_TYPE, taskType);
        bundle.putString(EXTRA_PUBLIC_TYPE, publicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView.addItemDecoration(new DividerDecoration(1,
                DensityUtils.dp2px(12), DensityUtils.dp2px(12), R.color.diviver));
        // The arguments are read after super.init(); a missing task type defaults to 0, which is
        // FINISHED.
        taskType = getArguments().getInt(EXTRA_TASK_TYPE, 0);
        publicType = getArguments().getString(EXTRA_PUBLIC_TYPE, "1");
        // getString's default covers only a missing or null entry, so an empty string is replaced
        // here.
        if (StringUtils.isEmpty(publicType)) publicType = "1";
    }

    /**
     * Lets the host force a reload; it does nothing until the view exists, and it shows the
     * spinner before the request starts.
     */
    public void refresh() {
        if (rootView == null) return;
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull ReadTaskResponse.TaskBean bean) {
        // Ignores rapid repeat taps so only one dialog opens.
        if (ViewUtils.doubleClick()) return;
        new ReadTaskDialog(getActivity(), bean)
                .show();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs a reload that onReceive deferred while the view was missing; the flag is cleared
        // first so the reload happens once.
        if (scheduleRefresh && rootView != null) {
            scheduleRefresh = false;
            onRefresh();
        }
    }


    @Override
    protected void getServerDate(int pageNo) {
        // The pageNo argument is not used, because requestReadTask reads getPageNo() itself. The
        // child is resolved asynchronously, and a missing child is reported as a load error.
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                if (child == null) {
                    loadError();
                } else {
                    requestReadTask(child);
                }
            }
        });
    }

    private void requestReadTask(@NonNull ChildListResponse.Child child) {
        // The arguments are the class id, publicType, a status code ("6" for the unfinished tab,
        // "4" otherwise), the page number, the page size and the child id, all sent as strings.
        RemoteModel.instance().getReadTaskInfo(child.clzId + "", publicType,
                taskType == UNFINISH ? "6" : "4", getPageNo() + "", getPageSize() + "", child.id + "")
                .subscribe(new Observer<ReadTaskResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passes the subscription to job, the base class's handle for this
                        // request.
                        job(d);
                    }

                    @Override
                    public void onNext(ReadTaskResponse response) {
                        // Only code 100 with a data body counts as success; the server total
                        // becomes taskCount and is pushed to the activity.
                        if (response.code == 100 && response.data != null) {
                            onDataResponse(response.data.records);
                            taskCount = response.data.total;
                            updateTaskCount();
                        } else {
                            // Any other reply is treated as an empty page, and the server's
                            // message is shown when it has one.
                            onDataResponse(null);
                            if (!StringUtils.isEmpty(response.message))
                                To.s(response.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the rows before loadError runs.
                        data.clear();
                        loadError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    protected void convertItem(BaseViewHolder holder, ReadTaskResponse.TaskBean bean) {
        // Only the first row shows the top divider.
        holder.setVisible(R.id.divider_top, holder.getLayoutPosition() == 0);

        ImageLoader.load(this, bean.bookCoverUrl, (ImageView) holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_title, bean.bookName);
        holder.setText(R.id.tv_author, bean.author);
        holder.setText(R.id.tv_publisher, bean.publisher);
        // The self-published tag shows for tasks not published by a teacher.
        holder.setVisible(R.id.tv_self_pub, !bean.isTeacherPub);

        long startTimeMils = bean.startMils;
        long endTimeMils = bean.endMils;
        holder.setText(R.id.tv_date, TimeUtils.getTimeStr(startTimeMils, TimeUtils.TimeFormat.YYYYpMMpDD) +
                "-" + TimeUtils.getTimeStr(endTimeMils, TimeUtils.TimeFormat.YYYYpMMpDD));

        // The finished tab hides the right-hand label; the unfinished tab shows expired, due
        // today, or the number of days left.
        if (taskType == FINISHED) {
            holder.setVisible(R.id.tv_date_right, false);
        } else {
            long currentTimeMils = System.currentTimeMillis();
            if (currentTimeMils > endTimeMils) {
                holder.setText(R.id.tv_date_right, "已过期");
                holder.setTextColor(R.id.tv_date_right, ResourceUtils.getColor(R.color.color_text_title));
            } else {
                String currentDayStr = TimeUtils.getCurrentTimeStr(TimeUtils.TimeFormat.YYYY_MM_DD);
                String taskDayStr = TimeUtils.getTimeStr(endTimeMils, TimeUtils.TimeFormat.YYYY_MM_DD);
                // Comparing date-only strings catches a deadline later today, so that case gets
                // the due-today label instead of a day count.
                if (currentDayStr.equals(taskDayStr)) {
                    holder.setText(R.id.tv_date_right, "今日截止");
                } else {
                    // taskDayStr holds only the date, so the count measures up to that day without
                    // its time and then adds one. For example, if it is 33 hours from now to the
                    // start of that day, integer division by a day gives 1, shown as 2 days left.
                    long taskDayMills = TimeUtils.getTimeLong(taskDayStr, TimeUtils.TimeFormat.YYYY_MM_DD);
                    int days = (int) ((taskDayMills - currentTimeMils) / TimeUtils.TimeType.DAY.getTime()) + 1;
                    holder.setText(R.id.tv_date_right, ("剩余" + days + "天"));
                    holder.setTextColor(R.id.tv_date_right, ResourceUtils.getColor(R.color.red));
                }
            }
        }
    }


    private void deleteTask(ReadTaskResponse.TaskBean bean) {
        try {
            // The index is taken before removal so the adapter is told the old position, shifted
            // by any header rows.
            int index = data.indexOf(bean);
            data.remove(bean);
            adapter.notifyItemRemoved(index + adapter.getHeaderLayoutCount());
            // Keeps the count in step with the removed row and tells the activity; an emptied list
            // shows the no-data state.
            taskCount--;
            updateTaskCount();
            if (data.size() == 0)
                loadStatusView.noData();
        } catch (Exception e) {
        }
    }

    private void updateTaskCount() {
        // Only a ReadTaskListActivity host gets the count, tagged with taskType so the activity
        // knows which tab it belongs to.
        if (getActivity() == null || !(getActivity() instanceof ReadTaskListActivity)) return;
        ((ReadTaskListActivity) getActivity()).setTaskCount(taskType, taskCount);
    }

    /**
     * Total tasks for this tab as reported by the server, then lowered by one for each row removed
     * here.
     */
    private int taskCount;

    @OnReceive({"ACTION_VOICE_NOTE_UPDATE", "ACTION_TASK_FINISHED", "ACTION_TASK_DELETE", "ACTION_PAGE_CHANGE",
            "ACTION_NEW_TASK"})
    public void onReceive(Intent intent) {
        // A missing EXTRA_TASK_ID reads as 0, which findTaskById treats as no task, so bean is
        // null.
        int taskId = intent.getIntExtra("EXTRA_TASK_ID", 0);
        ReadTaskResponse.TaskBean bean = findTaskById(taskId);
        switch (intent.getAction()) {
            case "ACTION_VOICE_NOTE_UPDATE":
                if (bean != null) {
                    // Changes the cached bean in place; no adapter update is made here.
                    bean.audioNoteCount++;
                }
                break;
            case "ACTION_TASK_FINISHED":
                // A finished task joins the finished tab, which reloads now or at the next onStart
                // if its view is gone, and it leaves the unfinished tab, which drops the row.
                if (taskType == FINISHED) {
                    if (rootView == null) {
                        scheduleRefresh = true;
                    } else {
                        onRefresh();
                    }
                } else if (taskType == UNFINISH) {
                    if (bean != null)
                        deleteTask(bean);
                }
                break;
            case "ACTION_TASK_DELETE":
                if (bean != null)
                    deleteTask(bean);
                break;
            case "ACTION_NEW_TASK":
                // A new task only affects the unfinished tab, and that reload waits for onStart.
                if (taskType == UNFINISH) scheduleRefresh = true;
                break;
            case "ACTION_PAGE_CHANGE":
                int newPage = intent.getIntExtra("EXTRA_NEW_PAGE", 0);
                // Only a positive page number is stored on the matching task.
                if (bean != null && newPage > 0)
                    bean.value = newPage;
                break;
        }
    }


    private ReadTaskResponse.TaskBean findTaskById(int taskId) {
        // Id 0 means no task; otherwise a linear scan returns the first task with that id, or
        // null.
        if (taskId == 0 || data == null || data.size() <= 0)
            return null;
        for (ReadTaskResponse.TaskBean task : data) {
            if (task.id == taskId)
                return task;
        }
        return null;
    }

    @Override
    protected int setPageSize() {
        // Ten tasks per server page.
        return 10;
    }

    /**
     * Limits taskType values to FINISHED and UNFINISH for lint checks; source retention keeps the
     * annotation out of the class files.
     */
    @IntDef({FINISHED, UNFINISH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }
}
