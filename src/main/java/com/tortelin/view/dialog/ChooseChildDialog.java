/*
 * Bottom PopupWindow that lists children in a horizontal RecyclerView, with a cover image and name
 * for each. Tapping an entry forwards the click to the caller's listener and then dismisses the
 * window. show() anchors the window to the bottom of the activity and then slides the visible
 * cells up with a stagger. The adapter reads data and selectChildId each time it binds a row, so
 * changing them affects rows bound afterwards.
 */
package com.tortelin.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse.Child;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;

import java.util.List;

public class ChooseChildDialog extends PopupWindow {

    /**
     * Padding in pixels between the avatar and its circular background: the selected child gets
     * 1.5 dp, the others 2.5 dp.
     */
    final int paddingSelected = DensityUtils.dp2px(1.5f);
    final int paddingUnselected = DensityUtils.dp2px(2.5f);

    public OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    public List<Child> data;

    /**
     * 0 means no child is selected. In that case the bind step sets no alpha, background or
     * padding on the avatar.
     */
    public int selectChildId = 0;

    public ChooseChildDialog(@NonNull Activity activity, String title, @NonNull List<Child> data, int minHeight, @Nullable OnItemClickListener itemClickListener) {
        super(activity);
        this.data = data;
        this.itemClickListener = itemClickListener;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_signed_camera_choose_child, null);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(title);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BaseQuickAdapter<Child, BaseViewHolder>(R.layout.item_signed_camera_choose_child_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, Child item) {
                View convertView = helper.getConvertView();
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                // Up to four children share the screen width; with more, each takes a quarter and
                // the list scrolls. On a 1080 px screen, 3 children get 360 px each and 6 children
                // get 270 px each. An empty list binds no rows, so there is no division by zero.
                layoutParams.width = data.size() > 4 ? DeviceUtils.getScreenWidth() / 4 : DeviceUtils.getScreenWidth() / data.size();
                convertView.setLayoutParams(layoutParams);
                ImageView imageView = helper.getView(R.id.iv_cover);
                ImageLoader.load((Activity) imageView.getContext(), item.coverUrl, imageView);
                helper.setText(R.id.tv_name, item.fullName);
                if (selectChildId != 0) {
                    // The selected child is shown fully opaque with a green ring, and the others
                    // at half opacity with a dashed ring.
                    if (item.id == selectChildId) {
                        imageView.setAlpha(1.0f);
                        imageView.setBackgroundResource(R.drawable.shape_green_circle);
                        imageView.setPadding(paddingSelected, paddingSelected, paddingSelected, paddingSelected);
                    } else {
                        imageView.setAlpha(0.5f);
                        imageView.setBackgroundResource(R.drawable.shape_dashed_circle);
                        imageView.setPadding(paddingUnselected, paddingUnselected, paddingUnselected, paddingUnselected);
                    }
                }
            }
        });
        // The caller's listener is optional; the window dismisses after every item tap, and any
        // exception from dismiss is ignored.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        // A minimum height is applied only when minHeight is positive.
        if (minHeight > 0) {
            inflate.setMinimumHeight(minHeight);
        }
        setContentView(inflate);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A background drawable is set, fully transparent here, so that outside touches can close
        // the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));//0xAARRGGBB,透明度在前面
        setAnimationStyle(R.style.AnimBottom);
    }

    public void show() {
        try {
            // The anchor activity comes from the content view's context, which is the activity
            // used to inflate it. Failures are logged instead of thrown.
            this.showAtLocation(((Activity) this.getContentView().getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setShowAnimation();
        } catch (Exception e) {
            L.e(e);
        }
    }

    private void setShowAnimation() {
        // Posting defers the animation until the list is laid out; run earlier, getChildCount
        // would return no children to animate.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                int childCount = recyclerView.getChildCount();
                Animator[] animators = new Animator[childCount];
                for (int i = 0; i < childCount; i++) {
                    // Each attached cell starts 200 px lower and springs up to its place, with the
                    // overshoot effect.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView.getChildAt(i), "translationY", new float[]{200f, 0f});
                    animator.setInterpolator(overshootInterpolator);
                    // Durations grow by 200 ms per cell (300, 500, 700 ms ...). All cells start
                    // together after a 180 ms delay, so later cells finish later.
                    animator.setDuration(300 + i * 200);
                    animators[i] = animator;
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setStartDelay(180);
                animatorSet.playTogether(animators);
                animatorSet.start();
            }
        });
    }


}
