package com.tortelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Up to three linked wheels side by side, e.g. province, city and district. The data is a tree:
 * first-level items map to their second-level items, which map to their third-level list.
 * Turning a wheel refills the wheels to its right, starting at their first entry.
 */
public class ThreeWheelView extends LinearLayout {

    /**
     * One entry of a wheel: the id handed back to the caller and the name shown.
     */
    public static class Item {
        public String id;
        public String name;

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final NumberPicker[] wheels = new NumberPicker[3];
    private Map<Item, Map<Item, List<Item>>> data = Collections.emptyMap();
    /** The entries each wheel shows now. */
    private final List<List<Item>> levels = new ArrayList<>();
    private int loopCount = 3;

    public ThreeWheelView(Context context) {
        this(context, null);
    }

    public ThreeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            // The wheels are for picking only; their text is not editable.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
            levels.add(Collections.<Item>emptyList());
            final int level = i;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refillFrom(level + 1);
                }
            });
        }
    }

    /**
     * @param loopCount how many wheels show, 1 to 3
     * @param data      the tree of entries; its iteration order is the wheels' order
     */
    public void setData(int loopCount, Map<Item, Map<Item, List<Item>>> data) {
        this.loopCount = Math.max(1, Math.min(3, loopCount));
        this.data = data != null ? data : Collections.<Item, Map<Item, List<Item>>>emptyMap();
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(i < this.loopCount ? VISIBLE : GONE);
        }
        fill(0, new ArrayList<>(this.data.keySet()));
        refillFrom(1);
    }

    /**
     * The entry each wheel points at, first to third; null for a hidden or empty wheel.
     */
    public Item[] getCurrentItem() {
        Item[] items = new Item[3];
        for (int i = 0; i < loopCount; i++) {
            List<Item> level = levels.get(i);
            if (!level.isEmpty()) {
                items[i] = level.get(wheels[i].getValue());
            }
        }
        return items;
    }

    /**
     * Turns the wheels to the entries with these names. A name not found leaves that wheel, and
     * the ones after it, at their first entry.
     */
    public void setSelect(String first, String second, String third) {
        String[] names = {first, second, third};
        for (int i = 0; i < loopCount; i++) {
            int index = indexOf(levels.get(i), names[i]);
            if (index < 0) {
                return;
            }
            wheels[i].setValue(index);
            refillFrom(i + 1);
        }
    }

    /**
     * Refills the wheels from level on, following the entries currently picked before it.
     */
    private void refillFrom(int level) {
        for (int i = level; i < loopCount; i++) {
            List<Item> entries = Collections.emptyList();
            List<Item> parents = levels.get(i - 1);
            if (!parents.isEmpty()) {
                Item parent = parents.get(wheels[i - 1].getValue());
                if (i == 1) {
                    Map<Item, List<Item>> children = data.get(parent);
                    if (children != null) entries = new ArrayList<>(children.keySet());
                } else {
                    Item grand = levels.get(0).get(wheels[0].getValue());
                    Map<Item, List<Item>> children = data.get(grand);
                    List<Item> list = children != null ? children.get(parent) : null;
                    if (list != null) entries = list;
                }
            }
            fill(i, entries);
        }
    }

    private void fill(int level, List<Item> entries) {
        levels.set(level, entries);
        NumberPicker wheel = wheels[level];
        String[] names;
        if (entries.isEmpty()) {
            names = new String[]{""};
        } else {
            names = new String[entries.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = entries.get(i).name;
            }
        }
        // The shown values must be cleared before the range changes, or a longer list is refused.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setEnabled(!entries.isEmpty());
    }

    private static int indexOf(List<Item> entries, String name) {
        if (name == null) return -1;
        for (int i = 0; i < entries.size(); i++) {
            if (name.equals(entries.get(i).name)) return i;
        }
        return -1;
    }
}
