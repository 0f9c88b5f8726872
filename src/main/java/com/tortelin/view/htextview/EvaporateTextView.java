package com.tortelin.view.htextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that changes by evaporating: the old text rises and fades out, the new one rises into its
 * place and fades in.
 */
public class EvaporateTextView extends TextView {

    private static final long HALF_DURATION = 300L;

    public EvaporateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(final CharSequence text) {
        animate().cancel();
        final float rise = getTextSize() / 2;
        animate().alpha(0f).translationY(-rise).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setText(text);
                setTranslationY(rise);
                animate().alpha(1f).translationY(0f).setDuration(HALF_DURATION);
            }
        });
    }
}
