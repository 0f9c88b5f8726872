package com.tortelin.util;

import android.support.annotation.ColorRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Texts where one part looks different from the rest. The part is looked up at its first
 * occurrence; a part that is not in the text leaves the text plain.
 */
public class CharSequenceUtils {

    /**
     * The text with the part coloured by a colour resource.
     */
    public static CharSequence getColorText(String text, String part, @ColorRes int colorId) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        int start = StringUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The text with the characters from start (inclusive) to end (exclusive) coloured by a colour
     * resource. A range outside the text leaves it plain.
     */
    public static CharSequence getColorText(String text, @ColorRes int colorId, int start, int end) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        if (start >= 0 && start < end && end <= text.length()) {
            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The text with the part drawn at sizeDp; the rest keeps the TextView's size.
     */
    public static CharSequence getDiffSizeText(String text, String part, int sizeDp) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        int start = StringUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Sets getDiffSizeText(text, part, sizeDp) on the TextView.
     */
    public static void setDiffSizeText(String text, TextView textView, String part, int sizeDp) {
        if (textView == null) return;
        textView.setText(getDiffSizeText(text, part, sizeDp));
    }
}
