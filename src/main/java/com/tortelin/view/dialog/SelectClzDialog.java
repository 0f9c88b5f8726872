/*
 * Shows a bottom-anchored dialog where the user first picks a grade and then a class within it,
 * and reports the pair through OnClzSelectCallback. One RecyclerView serves both steps:
 * initSelectGradeList and initSelectClzList each replace its adapter and swap the single
 * item-touch listener held in onItemClickListener. selectGrade and selectClass carry the choice
 * between steps and decide which row is highlighted. onClick and the grade-row handler switch the
 * tab texts and indicators, and setDefaultSelect can open the dialog directly on the class step.
 */
package com.tortelin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;

import java.util.List;

public class SelectClzDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.btn_grade)       TextView btn_grade;
    @Bind(R.id.btn_clz)         TextView btn_clz;
    @Bind(R.id.indicator_clz)   View indicator_clz;
    @Bind(R.id.indicator_grade) View indicator_grade;
    @Bind(R.id.rcv)             RecyclerView rcv;

    /**
     * Grades shown in the first step; adapter positions index straight into this list.
     */
    List<ClassListResponse.Grade> data;
    /**
     * The one item-touch listener currently on rcv, kept so the next list build can remove it
     * before adding its own and a tap reaches only the current step's handler.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Rows whose id equals this grade or class are drawn highlighted; selectClass is cleared
     * whenever a new grade is picked.
     */
    ClassListResponse.Grade selectGrade;
    ClassListResponse.Class selectClass;
    OnClzSelectCallback onClzSelectCallback;

    public SelectClzDialog(@NonNull Context context, @NonNull List<ClassListResponse.Grade> data, OnClzSelectCallback onClzSelectCallback) {
        super(context, R.style.IOSDialogStyle);
        if (data != null) this.data = data;
        if (onClzSelectCallback != null) this.onClzSelectCallback = onClzSelectCallback;
        //设置内容
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_choose_clz, null));
        // Fields stay null until this bind, so it has to run before rcv is configured below.
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);

        // Opens on the grade step; selectGrade is still null here, so no row starts highlighted.
        initSelectGradeList();

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width and two thirds of its height, e.g. a 1920-pixel-tall screen gives 2 *
        // 1920 / 3 = 1280 pixels, with integer division after the multiply.
        lp.width = DeviceUtils.getScreenWidth();
        lp.height = 2 * DeviceUtils.getScreenHeight() / 3;

        dialogWindow.setAttributes(lp);
        // Outside taps do not close it; only the close button or picking a class does.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores a preselected grade and class and, only when both are non-null, goes to the class
     * step through the same path as tapping the class tab so that class is highlighted. Returns
     * this for chaining.
     */
    public SelectClzDialog setDefaultSelect(ClassListResponse.Grade grade, ClassListResponse.Class clz) {
        selectGrade = grade;
        selectClass = clz;
        if (selectGrade != null && selectClass != null) {
            onClick(btn_clz);
        }
        return this;
    }

    /**
     * 初始化年级列表
     */
    private void initSelectGradeList() {
        // Detaching the previous step's listener first keeps class-row taps from also running the
        // grade handler.
        if (onItemClickListener != null) rcv.removeOnItemTouchListener(onItemClickListener);
        //设置适配器
        BaseQuickAdapter adapter = new BaseQuickAdapter<ClassListResponse.Grade, BaseViewHolder>(R.layout.item_select_clz, data) {
            @Override
            protected void convert(BaseViewHolder helper, ClassListResponse.Grade item) {
                helper.setText(R.id.tv_name, item.gradeName);
                // Grades match by gradeDsid rather than by object, so an equal grade from another
                // list instance is still highlighted.
                boolean isSelected = selectGrade != null && selectGrade.gradeDsid == item.gradeDsid;
                helper.setBackgroundColor(R.id.tv_name, ResourceUtils.getColor(isSelected ? R.color.diviver : R.color.white));
                helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(isSelected ? R.color.colorPrimary : R.color.text_title));
            }
        };
        rcv.setAdapter(adapter);
        //添加点击侦听
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                //点击后，年级
                selectGrade = data.get(pos);
                // A newly picked grade drops any class chosen under the previous one.
                selectClass = null;
                indicator_clz.setVisibility(View.VISIBLE);
                indicator_grade.setVisibility(View.GONE);
                btn_clz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                btn_clz.setVisibility(View.VISIBLE);
                btn_grade.setText(selectGrade.gradeName);
                btn_grade.setTextColor(ResourceUtils.getColor(R.color.text_title));
                rcv.removeOnItemTouchListener(this);
                initSelectClzList();
            }
        };
        rcv.addOnItemTouchListener(onItemClickListener);
    }

    /**
     * 初始班级级列表
     */
    private void initSelectClzList() {
        if (onItemClickListener != null) rcv.removeOnItemTouchListener(onItemClickListener);
        //设置适配器
        BaseQuickAdapter adapter = new BaseQuickAdapter<ClassListResponse.Class, BaseViewHolder>(R.layout.item_select_clz, selectGrade.listClz) {
            @Override
            protected void convert(BaseViewHolder helper, ClassListResponse.Class item) {
                helper.setText(R.id.tv_name, item.clzSn);
                boolean isSelected = selectClass != null && selectClass.clzId == item.clzId;
                helper.setBackgroundColor(R.id.tv_name, ResourceUtils.getColor(isSelected ? R.color.diviver : R.color.white));
                helper.setTextColor(R.id.tv_name, ResourceUtils.getColor(isSelected ? R.color.colorPrimary : R.color.text_title));
            }
        };
        rcv.setAdapter(adapter);
        //添加点击侦听
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                if (onClzSelectCallback != null) {
                    // The class is read at the tapped position from selectGrade.listClz, the same
                    // list the adapter shows; selectClass is not updated because the dialog closes
                    // right after.
                    onClzSelectCallback.onClzSelect(selectGrade, selectGrade.listClz.get(pos));
                }
                // Closes even when no callback was supplied.
                dismiss();
            }
        };
        rcv.addOnItemTouchListener(onItemClickListener);
    }

    @Override
    @OnClick({R.id.btn_close, R.id.btn_grade, R.id.btn_clz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_grade:
                indicator_clz.setVisibility(View.GONE);
                indicator_grade.setVisibility(View.VISIBLE);
                // Returning to the grade step resets the tab text to its placeholder, while
                // selectGrade keeps the earlier grade so its row stays highlighted.
                btn_grade.setText("年级");
                btn_clz.setTextColor(ResourceUtils.getColor(R.color.text_title));
                btn_grade.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                initSelectGradeList();
                break;
            case R.id.btn_clz:
                //点击后，班级
                btn_clz.setVisibility(View.VISIBLE);
                btn_grade.setVisibility(View.VISIBLE);
                // Shows the chosen grade's name on the grade tab, or the placeholder when none is
                // chosen yet.
                btn_grade.setText(selectGrade != null ? selectGrade.gradeName : "年级");
                btn_clz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                btn_grade.setTextColor(ResourceUtils.getColor(R.color.text_title));
                indicator_clz.setVisibility(View.VISIBLE);
                indicator_grade.setVisibility(View.GONE);
                initSelectClzList();
                break;
        }
    }

    @Override
    public void show() {
        // Any exception thrown while showing the window is swallowed, so a failed show leaves the
        // dialog hidden instead of crashing the caller; dismiss below does the same.
        try {
            super.show();
        } catch (Exception e) {}
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {}
    }

    /**
     * Receives the chosen grade and the class tapped within it, just before the dialog closes.
     */
    public interface OnClzSelectCallback {
        void onClzSelect(ClassListResponse.Grade grade, ClassListResponse.Class clz);
    }



}
