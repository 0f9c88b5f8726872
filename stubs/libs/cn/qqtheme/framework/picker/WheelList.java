/* Stand-in for the unserved AndroidPicker 1.5.x library: one column of a picker, a list of rows in
 * which a tap chooses the row; the chosen row is highlighted and scrolled to the middle. */
package cn.qqtheme.framework.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class WheelList {

    static final int VISIBLE_ROWS = 5;
    static final float ROW_HEIGHT_DP = 40f;
    /** Times the rows repeat in a cycling column. */
    private static final int CYCLE_REPEAT = 200;

    interface OnSelectListener {
        void onSelected(int index);
    }

    final ListView listView;
    private final WheelPicker picker;
    private final Adapter adapter = new Adapter();
    private List<String> items = new ArrayList<>();
    private int selected = 0;
    private OnSelectListener listener;

    /** column is 1 for the leftmost column; it names the list's id picker_wheel_N. */
    WheelList(WheelPicker picker, int column) {
        this.picker = picker;
        Context context = picker.activity;
        listView = new ListView(context);
        listView.setId(picker.hostId("picker_wheel_" + column));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(dividerDrawable());
        listView.setDividerHeight(Math.max(1, picker.px(0.5f)));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.isEmpty()) return;
                select(position % items.size());
                if (listener != null) listener.onSelected(selected);
            }
        });
    }

    private Drawable dividerDrawable() {
        ColorDrawable line = new ColorDrawable(picker.dividerColor);
        float ratio = picker.dividerRatio;
        if (ratio > 0f && ratio < 1f && Build.VERSION.SDK_INT >= 26) {
            float inset = (1f - ratio) / 2f;
            return new InsetDrawable(line, inset, 0f, inset, 0f);
        }
        return line;
    }

    void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    void setItems(List<String> items, int selected) {
        this.items = items == null ? new ArrayList<String>() : items;
        this.selected = this.items.isEmpty() ? 0 : Math.max(0, Math.min(selected, this.items.size() - 1));
        adapter.notifyDataSetChanged();
        centre();
    }

    List<String> getItems() {
        return items;
    }

    int getSelectedIndex() {
        return selected;
    }

    String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selected);
    }

    private void select(int index) {
        selected = index;
        adapter.notifyDataSetChanged();
        centre();
    }

    private boolean cycling() {
        return !picker.cycleDisable && items.size() > 1;
    }

    /** Scrolls so the chosen row sits in the middle of the column. */
    private void centre() {
        final int position = cycling() ? items.size() * (CYCLE_REPEAT / 2) + selected : selected;
        listView.post(new Runnable() {
            @Override
            public void run() {
                int rowHeight = picker.px(ROW_HEIGHT_DP);
                int offset = Math.max(0, (listView.getHeight() - rowHeight) / 2);
                listView.setSelectionFromTop(position, offset);
            }
        });
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cycling() ? items.size() * CYCLE_REPEAT : items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        picker.px(ROW_HEIGHT_DP)));
            }
            boolean chosen = position % items.size() == selected;
            row.setText(getItem(position));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, picker.textSize);
            row.setTextColor(chosen ? picker.textColorFocus : picker.textColorNormal);
            row.setBackgroundColor(chosen ? picker.shadowColor : 0);
            return row;
        }
    }
}
