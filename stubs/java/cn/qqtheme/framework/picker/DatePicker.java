/*
 * Stand-in for the AndroidPicker library's date picker (year, month, day wheels), written from its
 * one caller (DataTimeDialogFragment), with only the members it uses, under the library's own names.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelPicker {

    /** 年、月、日三个滚轮 */
    public static final int YEAR_MONTH_DAY = 0;

    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private OnWheelListener listener;

    /**
     * @param mode 调用方只用 {@link #YEAR_MONTH_DAY}
     */
    public DatePicker(Activity activity, int mode) {
        // The mode argument is ignored in this stub, which always builds year, month and day
        // wheels, unlike AndroidPicker, which builds only the wheels the mode names.
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 起始日期（月份从 1 起）
     */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /**
     * 结束日期
     */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * 选中日期
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /** 选中的年 */
    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    /** 选中的月（两位） */
    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    /** 选中的日（两位） */
    public String getSelectedDay() {
        return twoDigits(selectedDay);
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        yearWheel = newWheel(parent);
        monthWheel = newWheel(parent);
        dayWheel = newWheel(parent);
        setRange(yearWheel, startYear, Math.max(startYear, endYear), selectedYear);
        selectedYear = yearWheel.getValue();
        updateMonthRange(false);
        updateDayRange(false);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = newVal;
                if (listener != null) {
                    listener.onYearWheeled(newVal - picker.getMinValue(), getSelectedYear());
                }
                updateMonthRange(true);
                updateDayRange(true);
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = newVal;
                if (listener != null) {
                    listener.onMonthWheeled(newVal - picker.getMinValue(), getSelectedMonth());
                }
                updateDayRange(true);
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = newVal;
                if (listener != null) {
                    listener.onDayWheeled(newVal - picker.getMinValue(), getSelectedDay());
                }
            }
        });
    }

    /**
     * 按选中的年限定月份范围；选中的月因此改变时照常通知
     */
    private void updateMonthRange(boolean notify) {
        int min = selectedYear == startYear ? startMonth : 1;
        int max = selectedYear == endYear ? endMonth : 12;
        setRange(monthWheel, min, Math.max(min, max), selectedMonth);
        if (monthWheel.getValue() != selectedMonth) {
            selectedMonth = monthWheel.getValue();
            if (notify && listener != null) {
                listener.onMonthWheeled(selectedMonth - monthWheel.getMinValue(), getSelectedMonth());
            }
        }
    }

    /**
     * 按选中的年、月限定日范围；选中的日因此改变时照常通知
     */
    private void updateDayRange(boolean notify) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int min = (selectedYear == startYear && selectedMonth == startMonth) ? startDay : 1;
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == endYear && selectedMonth == endMonth) {
            max = Math.min(max, endDay);
        }
        setRange(dayWheel, min, Math.max(min, max), selectedDay);
        if (dayWheel.getValue() != selectedDay) {
            selectedDay = dayWheel.getValue();
            if (notify && listener != null) {
                listener.onDayWheeled(selectedDay - dayWheel.getMinValue(), getSelectedDay());
            }
        }
    }

    /**
     * 滚轮监听：年、月、日滚轮停在新值时调用
     */
    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
