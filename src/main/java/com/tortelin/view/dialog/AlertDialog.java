/*
 * Wraps an Android Dialog around the dialog_prompt layout and offers chainable setters for the
 * title, message, custom views and up to two buttons. show() adjusts the layout from the current
 * text and visibility before displaying, so the setters should be called first. The view fields
 * are public so callers can change them directly.
 */
package com.tortelin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class AlertDialog implements View.OnClickListener {

    private Context context;
    public Dialog dialog;
    public TextView txt_title, txt_msg, btn_pos, btn_neg;
    public LinearLayout ll_costom;
    public LinearLayout ll_btn;
    public View divider_vertical;
    public ViewGroup rl_container;

    /**
     * 普通的提示框,宽度约为屏幕的71%
     */
    public AlertDialog(Context context) {
        // Uses a width ratio of 0.712 and no window animation.
        this(context, 0.712F, 0);
    }

    /**
     * @param widthRatio        dialog宽度占屏幕宽度的比例
     * @param windowAnimations  弹出动画格式,为0则没有动画
     */
    public AlertDialog(Context context, float widthRatio, @AnimRes int windowAnimations) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        rl_container = view.findViewById(R.id.rl_dialog_prompt);
        ll_btn = view.findViewById(R.id.ll_btn);
        ll_costom = view.findViewById(R.id.ll_costom);

        txt_title = view.findViewById(R.id.tv_title);
        txt_msg = view.findViewById(R.id.tv_content);
        btn_neg = view.findViewById(R.id.tv_cancel);
        btn_pos = view.findViewById(R.id.tv_define);
        divider_vertical = view.findViewById(R.id.divider_vertical);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The cast truncates: on a 1080 px wide screen, 1080 * 0.712 = 768.96 gives 768 px.
        int width = (int) (DeviceUtils.getScreenWidth() * widthRatio);
        rl_container.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Outside touches never close this dialog; back-key cancelling is controlled separately
        // through setCancelable.
        dialog.setCanceledOnTouchOutside(false);

        // These default listeners only dismiss. setPositiveButton and setNegativeButton replace
        // them with listeners that run the caller's callback first.
        btn_neg.setOnClickListener(this);
        btn_pos.setOnClickListener(this);

        // A value of 0 leaves the window animation from the style untouched.
        if (windowAnimations != 0) {//设置弹出动画
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.windowAnimations = windowAnimations;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    public AlertDialog setTitle(String title) {
        // An empty title leaves the title view as it was. When logging is on, a toast reports the
        // empty call instead.
        if (!StringUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        } else if (L.isPrintLog()) {
            To.s("title本来就是空的，不用设为空了~");
        }
        return this;
    }

    public AlertDialog setMsg(CharSequence msg) {
        // A null or empty message is ignored, so the message view keeps its current text and
        // visibility.
        if (msg != null && msg.length() > 0) {
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 添加自定义view
     */
    public AlertDialog setCustomView(View view) {
        if (view != null) {
            // Each call appends another view, so repeated calls stack the views inside ll_costom.
            ll_costom.addView(view);
        }
        return this;
    }

    public AlertDialog setContentGravity(int contentGravity) {
        txt_msg.setGravity(contentGravity);
        return this;
    }

    public AlertDialog setTitleSize(float size) {
        txt_title.setTextSize(size);
        return this;
    }

    public AlertDialog setMessageSize(float size) {
        txt_msg.setTextSize(size);
        return this;
    }

    public AlertDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public AlertDialog setPositiveButton(CharSequence text, @Nullable final View.OnClickListener onClickListener) {
        // Empty text falls back to "确定". The caller's listener is optional, and the dialog is
        // dismissed after it runs in either case.
        btn_pos.setText(StringUtils.isEmpty(text) ? "确定" : text);
        btn_pos.setVisibility(View.VISIBLE);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(CharSequence text, @Nullable final View.OnClickListener onClickListener) {
        // Empty text falls back to "取消", with the same callback-then-dismiss order as the positive
        // button.
        btn_neg.setText(StringUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setVisibility(View.VISIBLE);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setPositiveTextColor(int textColor) {
        btn_pos.setTextColor(textColor);
        return this;
    }

    public AlertDialog setNegativeTextColor(int textColor) {
        btn_neg.setTextColor(textColor);
        return this;
    }

    public AlertDialog setPositiveTextSize(int textSize) {
        btn_pos.setTextSize(textSize);
        return this;
    }

    public AlertDialog setNegativeTextSize(int textSize) {
        btn_neg.setTextSize(textSize);
        return this;
    }

    public AlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog show() {
        // With no visible negative button, the vertical divider is hidden so the single remaining
        // button is not split.
        if (btn_neg.getVisibility() == View.GONE) {
            divider_vertical.setVisibility(View.GONE);
        }
        CharSequence title = txt_title.getText();
        CharSequence msg = txt_msg.getText();
        // A title with no message is moved into the message view and the title view is hidden, so
        // a lone title shows as body text.
        if (title != null && title.length() > 0) {
            if (msg == null || msg.length() == 0) {
                txt_msg.setText(title);
                txt_msg.setVisibility(View.VISIBLE);
                txt_title.setVisibility(View.GONE);
            }
        }
        // Any exception from dialog.show() is swallowed, so show() always returns this for
        // chaining.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two default button ids are handled, and they dismiss only while the dialog is
        // showing.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_define:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

}
