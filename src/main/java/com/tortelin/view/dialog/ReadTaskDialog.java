/*
 * Shows a bottom popup summarising one reading task: a progress ring, status text, a deadline line
 * for teacher-published tasks, and buttons to open the book, record a voice note, start or review
 * a test, or delete the task. The constructor derives a percentage and pass state from the task
 * bean and picks the right button's label; onClick later switches on that label text, so the label
 * is the only state carried between the two. Test starts go through requestTestData, and deletion
 * goes through a confirm dialog and then deleteTask, which broadcasts the deleted id. show dims
 * the host activity and the dismiss listener undims it.
 */
package com.tortelin.view.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.DoTestInfoResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.DoTestingActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;
import com.tortelin.ui.TestResultDetailActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.TypeFaceUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.RateTextCircularProgressBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReadTaskDialog extends PopupWindow implements View.OnClickListener {

    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_content)
    TextView tv_content;

    @Bind(R.id.progress)
    RateTextCircularProgressBar progressBar;

    @Bind(R.id.btn_left)
    ButtonBgUi btn_left;
    @Bind(R.id.btn_right)
    ButtonBgUi btn_right;
    @Bind(R.id.ll_btn)
    ViewGroup ll_btn;
    @Bind(R.id.iv_hundred_persent)
    ImageView iv_hundred_persent;
    @Bind(R.id.tv_sub_title)
    ButtonBgUi tv_sub_title;
    @Bind(R.id.btn_delete)
    ImageView btn_delete;
    @Bind(R.id.iv_detail)
    ImageView iv_detail;
    @Bind(R.id.rl_check_detail)
    RelativeLayout rl_check_detail;

    /**
     * Both fields are set only when the constructor gets a non-null task, and every click path
     * reads them.
     */
    ReadTaskResponse.TaskBean taskBean;
    BaseActivity activity;

    /**
     * Key of a stored boolean that makes the check-detail hint appear only the first time any of
     * these dialogs is built.
     */
    private final String SP_KEY_IS_SHOW_CHECK_DETAIL = "SP_KEY_IS_SHOW_CHECK_DETAIL";

    /**
     * The context is cast to BaseActivity, so any other Context throws here; a null task returns
     * before inflation, leaving the popup with no content view.
     */
    public ReadTaskDialog(Context context, ReadTaskResponse.TaskBean taskBean) {
        super(context);
        if (taskBean == null)
            return;
        activity = (BaseActivity) context;
        this.taskBean = taskBean;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_read_task, null);
        // Binding has to come before the first field access below, because every view field stays
        // null until then.
        ButterKnife.bind(this, view);
        progressBar.mRateText.setTypeface(TypeFaceUtils.getTypeFace("Impact.ttf"), Typeface.NORMAL);
        progressBar.setProgressColor(context.getResources().getColor(R.color.colorPrimary));
        tv_name.setText(taskBean.bookName);

        // Read share rounded up, e.g. value 1 of readCount 3 gives 33.3, which becomes 34, and 45
        // of 50 gives exactly 90.
        int percent = (int) Math.ceil(taskBean.value * 100f / (float) taskBean.readCount);
        boolean hasAllExam = !StringUtils.isEmpty(taskBean.hasAllExam) && taskBean.hasAllExam.equals("Y");
        boolean ifFinishTask = !StringUtils.isEmpty(taskBean.ifFinishTask) && taskBean.ifFinishTask.equals("Y");
        boolean hasNote = !StringUtils.isEmpty(taskBean.bookNoteCount) && !taskBean.bookNoteCount.equals("0");


        int durationTime = 700;
        progressBar.setProgress(0);

        // Taken from the raw flags before percent is adjusted, so it ignores the capping below.
        boolean passed = hasAllExam ? ifFinishTask : taskBean.value == taskBean.readCount;

        // With a test available, full progress is only shown once the test is passed
        if (hasAllExam) {
            // Full reading without a passed test is held at 99, e.g. 50 of 50 unpassed shows 99;
            // that status text is then replaced by the percent >= 90 branch further down.
            if (percent == 100 && !ifFinishTask) {
                percent = 99;
                tv_content.setText("待评测");
            }
            if (ifFinishTask) {
                percent = 100;
            }
        }

        // At exactly 100 the badge is shown and the ring stays at the 0 set above; any other value
        // animates the ring up from 0.
        if (percent == 100) {
            iv_hundred_persent.setVisibility(View.VISIBLE);
        } else {
            final int progressFinal = percent;
            // Posting defers the animator to the bar's message queue, so it runs after the
            // constructor finishes setting up the popup.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // ObjectAnimator drives the bar through its "progress" setter by name, so
                    // renaming that setter would silently stop the animation.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                            0,
                            progressFinal);
                    objectAnimator.setDuration(durationTime);
                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimator.setStartDelay(100);
                    objectAnimator.start();
                }
            });
        }

        // The label set here decides what onClick does for this button: the literals on the
        // finished and 90-plus paths equal CHECK_RESULT and START_TEST, and the other paths use
        // NO_OPEN and NO_TEST.
        if (hasAllExam) {
            if (ifFinishTask) {
                tv_content.setText("评测通过，太棒啦！");
                btn_right.setText("查看评测结果");
                btn_right.setTextColor(ResourceUtils.getColor(R.color.white));
                btn_right.strokeColor = ResourceUtils.getColor(R.color.colorPrimary);
                btn_right.defaultColor = ResourceUtils.getColor(R.color.colorPrimary);
                btn_right.updateBackground();
            } else {
                // Reached only for unfinished tasks, including the capped 99, so a full but
                // unpassed read is offered the test.
                if (percent >= 90) {
                    tv_content.setText("读得差不多啦，试试能不能通过评测吧！");
                    btn_right.setText("开始评测");
                    btn_right.defaultColor = Color.parseColor("#0dfaa327");
                    btn_right.updateBackground();
                } else {
                    tv_content.setText("请用「写笔记」功能记录你的读书进度");
                    btn_right.setText(NO_OPEN);
                }
            }
        } else {
            tv_content.setText("用「写笔记」功能记下你的读书心得吧！");
            btn_right.setText(NO_TEST);
            btn_right.setTextColor(ResourceUtils.getColor(R.color.text_content));
            btn_right.strokeColor = ResourceUtils.getColor(R.color.text_content);
            btn_right.updateBackground();
        }


        long nowMils = taskBean.nowMils;
        long endMils = taskBean.endMils;
        String teacherName = taskBean.teacherName;
        String readTime = TimeUtils.getTimeStr(endMils, TimeUtils.TimeFormat.CN_MM_DD);
        String readTimeSpl = "（" + readTime + "）";
        // The deadline line appears only for teacher-published tasks that are not yet passed;
        // every other task hides it.
        if (taskBean.isTeacherPub && !passed) {
            tv_sub_title.setVisibility(View.VISIBLE);
            // A deadline still ahead of the server time gets the encouraging text, while a
            // deadline at or before it gets the missed-deadline text; in both cases the date part
            // is passed as the substring to color.
            if (endMils > nowMils) {
                tv_sub_title.defaultColor = Color.parseColor("#fef9d3");
                tv_sub_title.updateBackground();
                tv_sub_title.setText(
                        CharSequenceUtils.getColorText(
                                teacherName + "老师希望你在" + readTime + "前读完这本书，加油！",
                                readTime,
                                R.color.colorPrimary)
                );
            } else {
                tv_sub_title.setText(
                        CharSequenceUtils.getColorText(
                                "没能在老师要求的时间" + readTimeSpl + "前读完，不过别灰心，开卷有益！",
                                readTimeSpl,
                                R.color.colorPrimary));
                tv_sub_title.defaultColor = Color.parseColor("#FFB7B7");
                tv_sub_title.updateBackground();
            }
        } else {
            tv_sub_title.setVisibility(View.GONE);
        }


        // Delete is offered only for a self-added task with no progress, no finish, no written
        // notes and no voice notes; INVISIBLE keeps its space in the layout so the header does not
        // shift.
        if ((taskBean.isTeacherPub || ifFinishTask || taskBean.value > 0 || hasNote || taskBean.audioNoteCount > 0)) {
            btn_delete.setVisibility(View.INVISIBLE);
        } else {
            btn_delete.setVisibility(View.VISIBLE);
        }

        // The default of true shows the hint on first use, and the flag is written false straight
        // away so later dialogs skip it.
        if (SpUtils.getBoolean(SP_KEY_IS_SHOW_CHECK_DETAIL, true)) {
            rl_check_detail.setVisibility(View.VISIBLE);
            SpUtils.putBoolean(SP_KEY_IS_SHOW_CHECK_DETAIL, false);
        }
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a transparent, non-null background let a
        // tap outside or the back key dismiss the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
        // Reverses the dimming that show applies, whether the popup closed by a click path or by
        // an outside tap.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    ViewUtils.setBackgroundDark(activity, false);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Anchored to the activity's decor view at the bottom with no offset; the dimming is applied
     * only if showing did not throw first.
     */
    public void show() {
        try {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ViewUtils.setBackgroundDark(activity, true);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception from the base dismiss is ignored, because several click paths call dismiss
     * right before or after starting another activity.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * These constant strings act as switch labels in onClick and have to stay identical to the
     * texts the constructor puts on btn_right.
     */
    private final String NO_OPEN = "评测暂未开放";
    private final String START_TEST = "开始评测";
    private final String CHECK_RESULT = "查看评测结果";
    private final String NO_TEST = "暂无试题";

    @OnClick({R.id.tv_name, R.id.iv_detail, R.id.btn_left, R.id.btn_right, R.id.btn_delete})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail:
            case R.id.tv_name:
                BookDetailWebActivity.startMe(activity, taskBean.bookId);
                dismiss();
                break;
            case R.id.btn_left:
                RecordVoiceNoteActivity.startMe(activity, taskBean.id + "", false);
                dismiss();
                break;
            case R.id.btn_right:
                // Every right-button action needs a selected child, so without one the click does
                // nothing.
                if (ChildManager.get().getSelectedChild() == null)
                    return;
                // The button's current text is the dispatch key; a label that matches none of the
                // constants falls through and does nothing.
                String btnStr = ((TextView) v).getText().toString();
                switch (btnStr) {
                    case NO_OPEN:
                        To.s("阅读进度还不够，暂时还不能开始评测");
                        break;
                    case START_TEST:
                        // At least one voice note is required before a test, otherwise only a
                        // toast is shown.
                        if (taskBean.audioNoteCount == 0) {
                            To.s("请为这本书至少录制一条语音笔记，再开始评测");
                            break;
                        }
                        // When reading is incomplete, the full readCount is posted as the page
                        // progress before the test; the result of that post is ignored and the
                        // test request goes ahead regardless.
                        if (taskBean.value < taskBean.readCount) {
                            RemoteModel.instance().postPageData(taskBean.id + "", taskBean.bookId + "", taskBean.bookName, taskBean.readCount + "", ChildManager.get().getSelectedChild().id + "")
                                    .subscribe(new Observer<Object>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(Object response) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                        if (ChildManager.get().getSelectedChild() != null) {
                            requestTestData();
                        } else {
                            To.s("抱歉，孩子信息缺失");
                        }
                        // The popup closes at once, and requestTestData's callbacks work through
                        // activity rather than through the popup's views.
                        dismiss();
                        break;
                    case CHECK_RESULT:
                        TestResultDetailActivity.startMe(activity, String.valueOf(taskBean.id), ChildManager.get().getSelectedChild().id + "");
                        dismiss();
                        break;
                    case NO_TEST:
                        To.s("我们正在努力完善试题哦，敬请期待");
                        break;
                }
                break;
            case R.id.btn_delete:
                // Deletion always asks for confirmation first, and only the positive button
                // reaches deleteTask.
                new AlertDialog(activity)
                        .setMsg("删除这个阅读任务吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteTask();
                            }
                        }).show();
                break;
        }
    }


    /**
     * Asks the server for test data for this task and child, and then either opens
     * DoTestingActivity with the response or tells the user why it cannot.
     */
    private void requestTestData() {
        RemoteModel.instance()
                .getTestInfo(taskBean.taskId + "", ChildManager.get().getSelectedChild().id + "", taskBean.id + "")
                .subscribe(new Observer<DoTestInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DoTestInfoResponse response) {
                        if (response == null) {
                            To.s(R.string.request_data_error);
                            return;
                        }
                        // Code 101 gets its own non-cancelable alert, using the server message or
                        // a fixed fallback; other non-100 codes only get a toast.
                        if (response.code == 101) {
                            new AlertDialog(activity)
                                    .setCancelable(false)
                                    .setMsg(StringUtils.isEmpty(response.message) ? "积分不足，不能评测，快去赚积分吧" : response.message)
                                    .setPositiveButton("我知道了", null).show();
                            return;
                        }
                        if (response.code != 100) {
                            To.s(StringUtils.isEmpty(response.message) ? ResourceUtils.getString(R.string.request_data_error) : response.message);
                            return;
                        }
                        // Only code 100 reaches here, and the whole response is handed to the test
                        // screen.
                        DoTestingActivity.startMe(activity, ChildManager.get().getSelectedChild().id + "", taskBean.taskId + "", taskBean.id + "", response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Does nothing without a selected child; otherwise it shows the top activity's loading dialog,
     * requests the deletion, and closes that loader on every path that reaches onNext or onError.
     */
    private void deleteTask() {
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if (child != null) {
            try {
                ((BaseActivity) ActivityManager.get().getTopActivity()).loadDialog.show();
            } catch (Exception e) {
            }

            RemoteModel.instance()
                    .deleteReadTask(taskBean.id, child.id)
                    .subscribe(new Observer<ResponseBase>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBase response) {
                            // On success the popup closes and a local broadcast with action
                            // ACTION_TASK_DELETE carries the task id in EXTRA_TASK_ID, so
                            // receivers can drop the task from their lists.
                            if (response.code == 100) {

                                To.s("删除阅读任务成功");

                                dissmisLoadDialog();
                                dismiss();
                                Intent intent = new Intent("ACTION_TASK_DELETE");
                                intent.putExtra("EXTRA_TASK_ID", taskBean.id);
                                LocalBroadcastUtils.sendLocalBroadcase(intent);

                            } else if (!StringUtils.isEmpty(response.message)) {
                                To.s(response.message);
                                dissmisLoadDialog();
                            } else {
                                // A failure code with no message is routed into onError, so the
                                // user still sees the generic error toast and the loader is
                                // closed.
                                onError(new Exception("code != 100"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            To.s(R.string.post_data_error);
                            dissmisLoadDialog();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * Closes the loader on whatever activity is on top now, which is the same one deleteTask
     * opened it on as long as no other activity came on top in between; exceptions such as a
     * non-BaseActivity top are ignored.
     */
    private void dissmisLoadDialog() {
        try {
            ((BaseActivity) ActivityManager.get().getTopActivity()).loadDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
