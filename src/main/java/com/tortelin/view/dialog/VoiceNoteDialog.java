/*
 * Shows a full-screen, translucent popup over an activity with a cancel icon and a text view whose
 * tap is reported to the caller's OnOkClickListener. The constructor inflates the layout, binds
 * its views and configures the window. show centres the popup on the activity's decor view, dims
 * the activity, and sets a dismiss listener that undoes the dimming.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.util.ViewUtils;

public class VoiceNoteDialog extends PopupWindow{

    @Bind(R.id.iv_read_voice_note_cancel)
    ImageView iv_cancel;

    @Bind(R.id.tv_read_voice_note_to_write)
    TextView tv_to_write;

    @Bind(R.id.rl_voicenote)
    RelativeLayout rl_voicenote;


    Activity mActivity;

    public VoiceNoteDialog(final Activity activity, final OnOkClickListener onClickListener) {
        super(activity);
        mActivity = activity;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_read_voice_note, null);
        // Binding must come before the listeners below are attached, because the view fields stay
        // null until then.
        ButterKnife.bind(this,rootView);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_to_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed, and the tap then only closes the popup.
                if(onClickListener != null){
                    onClickListener.onOkClick(tv_to_write);
                }
                // The popup closes only after the callback returns.
                VoiceNoteDialog.this.dismiss();
            }
        });
        setContentView(rootView);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An outside tap dismisses the popup because it is focusable and has a background; that
        // translucent black background also acts as the dim layer.
        setOutsideTouchable(true);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x4c000000));
        setAnimationStyle(R.style.Anim_Alpha);
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss is swallowed, so the dismiss is simply skipped.
        try {
            super.dismiss();
        }catch (Exception e){

        }
    }
    public VoiceNoteDialog show(){
        try {
            // If this throws, the activity is not dimmed and no dismiss listener is set, but the
            // popup is still returned for chaining.
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            setBackgroundDark(true);
            // Each show sets this again and replaces the earlier listener, so every dismissal
            // lifts the dimming applied just above.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });
        }catch (Exception e){

        }
        return this;
    }
    public void setBackgroundDark(boolean on){
        ViewUtils.setBackgroundDark(mActivity,on);

    }
    public interface OnOkClickListener{
        void onOkClick(View view);
    }
}
