/* Stand-in for the unserved AndroidPicker 1.5.x library: a picker with one column of text options;
 * submit reports the chosen index and text. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final List<String> items;
    private int selectedIndex = 0;
    private OnOptionPickListener onOptionPickListener;
    private WheelList wheel;

    public OptionPicker(Activity activity, String[] items) {
        this(activity, Arrays.asList(items));
    }

    public OptionPicker(Activity activity, List<String> items) {
        super(activity);
        this.items = new ArrayList<>(items);
    }

    /** The option chosen when the picker opens. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = new WheelList(this, 1);
        wheel.setItems(items, selectedIndex);
        return columns(new WheelList[]{wheel}, null, 0);
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null && !items.isEmpty()) {
            int index = wheel.getSelectedIndex();
            onOptionPickListener.onOptionPicked(index, items.get(index));
        }
    }
}
