/*
 * Small selector for the current child that becomes visible only when the account has more than
 * one child. The constructor inflates and binds the layout, hides the view, and then fetches the
 * child list. When more than one child comes back, it shows the selected child and makes itself
 * visible. Tapping the name zone opens ChooseChildDialog. If the network is up, picking a child
 * updates this view, sets ChildManager's selected child and notifies OnPickCallback. The styling
 * setters return this so calls can be chained.
 */
package com.tortelin.view;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.manager.ChildManager;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.dialog.ChooseChildDialog;

/**
 * 孩子选择视图（仅仅一个孩子时隐藏）
 */

public class PickChildView extends FrameLayout {
    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.view_bg)
    ButtonBgUi view_bg;
    @Bind(R.id.click_zone_name)
    ButtonBgUi click_zone_name;

    /**
     * Stays null until updateSelectChildView receives a child; while it is null, selectChildClick
     * does nothing.
     */
    private ChildListResponse.Child selectedChild;
    private OnPickCallback pickCallback;

    public PickChildView(BaseActivity activity, OnPickCallback onPickCallback) {
        super(activity);
        this.pickCallback = onPickCallback;
        init(activity);
    }

    /**
     * The same color sets the background fill and the click zone's stroke. The stroke is redrawn
     * only when its color actually changes.
     */
    public PickChildView setViewBackGroundColor(@ColorInt int viewBackGroundColor) {
        view_bg.defaultColor = viewBackGroundColor;
        view_bg.updateBackground();
        if (viewBackGroundColor != click_zone_name.strokeColor) {
            click_zone_name.strokeColor = viewBackGroundColor;
            click_zone_name.updateBackground();
        }
        return this;
    }

    public PickChildView setArrowRight(@DrawableRes int id) {
        ViewUtils.setTextViewDrawable(tv_name, id, ViewUtils.Direction.RIGHT);
        return this;
    }

    public PickChildView setTextColor(@ColorInt int colorInt) {
        tv_name.setTextColor(colorInt);
        return this;
    }

    private void init(BaseActivity activity) {
        LayoutInflater.from(activity).inflate(R.layout.layout_pick_child_view, this, true);

        ButterKnife.bind(this);

        // Hidden from the start, so it stays hidden for a single child or when the list cannot be
        // loaded.
        setVisibility(GONE);

        ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(activity) {
            @Override
            public void onCallback(@Nullable ChildListResponse childListResponse) {
                // With one child the view stays GONE; with two or more the selected child is shown
                // and the view appears.
                if (childListResponse != null && childListResponse.data.size() > 1) {
                    //孩子只有一个的时候不展示当前视图
                    updateSelectChild();
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.click_zone_name)
    public void selectChildClick() {
        // Reads the cached child list without a request, so the chooser shows whatever list was
        // last loaded.
        final ChildListResponse childListResponse = ChildManager.get().getChildList();
        if (selectedChild == null || childListResponse == null) {
            return;
        }

        // With one child or none there is nothing to choose between, so no dialog opens.
        if (childListResponse.data == null
                || childListResponse.data.size() <= 1) {
            return;
        }

        ChooseChildDialog chooseChildDialog = new ChooseChildDialog((Activity) getContext(),
                "请选择孩子", childListResponse.data, 0, new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While the network is down only a toast appears, and the current selection stays
                // as it was.
                if (!NetworkUtils.isNetBreak()) {
                    // The view is updated first because that call sets selectedChild, whose id is
                    // then passed to ChildManager and the callback.
                    updateSelectChildView(childListResponse.data.get(position));
                    ChildManager.get().setSelectedChild(selectedChild.id);
                    if (pickCallback != null) {
                        pickCallback.onPick(selectedChild);
                    }
                } else {
                    To.s(R.string.network_break);
                }
            }
        });
        // Tells the dialog which child to mark as current.
        chooseChildDialog.selectChildId = selectedChild.id;
        // The screen is dimmed after show and restored on dismiss, so any way of closing the
        // dialog, including an outside touch, removes the dimming.
        chooseChildDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtils.setBackgroundDark((Activity) getContext(), false);
            }
        });
        chooseChildDialog.setOutsideTouchable(true);
        chooseChildDialog.setFocusable(true);
        chooseChildDialog.show();
        ViewUtils.setBackgroundDark((Activity) getContext(), true);
    }

    public void updateSelectChild() {
        updateSelectChildView(ChildManager.get().getSelectedChild());
    }

    /**
     * Returns without changes for a null child or after unbinding, when iv_avatar is null.
     */
    private void updateSelectChildView(@NonNull ChildListResponse.Child child) {
        if (child == null || iv_avatar == null) {
            return;
        }
        this.selectedChild = child;

        ImageLoader.load((Activity) getContext(), selectedChild.coverUrl, iv_avatar);
        tv_name.setText(selectedChild.fullName);
        // With exactly one child the arrow drawable is removed; with more children the arrow set
        // through setArrowRight is kept.
        if (ChildManager.get().getChildList().data
                .size() == 1) {
            //只有一个孩子不展示小箭头
            tv_name.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Receives the newly picked child after ChildManager has been told about it.
     */
    public interface OnPickCallback {
        void onPick(ChildListResponse.Child child);
    }
}
