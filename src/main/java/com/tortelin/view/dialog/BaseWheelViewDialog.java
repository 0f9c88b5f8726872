/*
 * Base PopupWindow for bottom wheel pickers. The constructor inflates dialog_three_wheel, binds
 * its views, and asks the subclass for nested Item maps through getMapFromT. It passes those maps
 * to ThreeWheelView along with the wheel count. The done button hands the wheel view to
 * OnOkClickListener and then dismisses; show() dims the activity until dismissal.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.ThreeWheelView;

import java.util.List;
import java.util.Map;

public abstract class BaseWheelViewDialog<T> extends PopupWindow {

    @Bind(R.id.btn_done)
    TextView btn_done;
    @Bind(R.id.three_wheel_view)
    public ThreeWheelView threeWheelView;
    private Activity activity;

    /**
     * @param loopCount 滚轮个数
     */
    public BaseWheelViewDialog(Activity activity, final OnOkClickListener onOkListener, int loopCount, T t) {
        super(activity);
        this.activity = activity;
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_three_wheel, null);
        // Binding has to come before the listener and setData calls below, because both fields are
        // null until it runs.
        ButterKnife.bind(this, customView);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkListener != null) {
                    onOkListener.onOkClick(threeWheelView);
                }
                dismiss();
            }
        });

        // getMapFromT runs inside this superclass constructor, so a subclass's own fields are not
        // yet initialised. Implementations can only rely on the argument t.
        threeWheelView.setData(loopCount, getMapFromT(t));
        this.setContentView(customView);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setOutsideTouchable(true);//外部可点击

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // The colour is black with alpha 0x4C (76/255, about 30%).
        this.setBackgroundDrawable(new ColorDrawable(0x4C000000));//0xAARRGGBB,透明度在前面
        this.setAnimationStyle(R.style.AnimBottom);

    }

    public abstract Map<ThreeWheelView.Item, Map<ThreeWheelView.Item, List<ThreeWheelView.Item>>> getMapFromT(@Nullable T t);

    public BaseWheelViewDialog show() {
        try {
            // If showAtLocation throws, the exception is swallowed and the background is never
            // darkened.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setBackgroundDark(true);
            // The dismiss listener undoes the dimming whether the window closes through the done
            // button or an outside touch.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setBackgroundDark(boolean darker) {
        ViewUtils.setBackgroundDark(activity, darker);
    }

    public interface OnOkClickListener {
        void onOkClick(ThreeWheelView threeWheelView);
    }
}
