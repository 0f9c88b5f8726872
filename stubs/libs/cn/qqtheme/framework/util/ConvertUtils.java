/* Stand-in for the unserved AndroidPicker 1.5.x library: unit conversion. */
package cn.qqtheme.framework.util;

import android.content.Context;
import android.util.TypedValue;

public class ConvertUtils {

    private ConvertUtils() {
    }

    /** dp to whole pixels for the context's screen. */
    public static int toPx(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
