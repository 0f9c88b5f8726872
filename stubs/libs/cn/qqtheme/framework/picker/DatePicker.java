/* Stand-in for the unserved AndroidPicker 1.5.x library: a picker of a date with year, month and
 * day columns limited to a range; submit reports the date as "yyyy", "MM" and "dd" strings. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    /** A new year or month puts the later columns back to their first row. */
    private boolean resetWhileWheel = true;
    private int labelTextColor = 0xFF0288CE;
    private OnYearMonthDayPickListener onDatePickListener;

    private WheelList yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** The date shown when the picker opens. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    /** Colour of the 年, 月 and 日 labels. */
    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        yearWheel = new WheelList(this, 1);
        monthWheel = new WheelList(this, 2);
        dayWheel = new WheelList(this, 3);

        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) years.add(String.valueOf(y));
        yearWheel.setItems(years, selectedYear - startYear);
        fillMonths(false);

        yearWheel.setOnSelectListener(new WheelList.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedYear = startYear + index;
                fillMonths(resetWhileWheel);
            }
        });
        monthWheel.setOnSelectListener(new WheelList.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedMonth = Integer.parseInt(monthWheel.getItems().get(index));
                fillDays(resetWhileWheel);
            }
        });
        dayWheel.setOnSelectListener(new WheelList.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedDay = Integer.parseInt(dayWheel.getItems().get(index));
            }
        });
        return columns(new WheelList[]{yearWheel, monthWheel, dayWheel}, new String[]{"年", "月", "日"}, labelTextColor);
    }

    /** Months of the chosen year that lie in the range; keeps the chosen month where it can. */
    private void fillMonths(boolean reset) {
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        selectedMonth = reset ? first : Math.max(first, Math.min(last, selectedMonth));
        List<String> months = new ArrayList<>();
        for (int m = first; m <= last; m++) months.add(twoDigits(m));
        monthWheel.setItems(months, selectedMonth - first);
        fillDays(reset);
    }

    /** Days of the chosen month that lie in the range; keeps the chosen day where it can. */
    private void fillDays(boolean reset) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int first = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == endYear && selectedMonth == endMonth) last = Math.min(last, endDay);
        selectedDay = reset ? first : Math.max(first, Math.min(last, selectedDay));
        List<String> days = new ArrayList<>();
        for (int d = first; d <= last; d++) days.add(twoDigits(d));
        dayWheel.setItems(days, selectedDay - first);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth), twoDigits(selectedDay));
        }
    }
}
