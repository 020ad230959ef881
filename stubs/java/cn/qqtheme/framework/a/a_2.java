/*
 * Stand-in for the AndroidPicker library's date picker (year, month, day wheels), written from its
 * one caller (DataTimeDialogFragment), with only the members it uses, under the names it uses.
 */
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class a_2 extends WheelPicker {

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
    private c listener;

    /**
     * @param mode 调用方只用 0：年、月、日三个滚轮
     */
    public a_2(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 起始日期（月份从 1 起）
     */
    public void c(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /**
     * 结束日期
     */
    public void d(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * 选中日期
     */
    public void e(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnWheelListener(c listener) {
        this.listener = listener;
    }

    /** 选中的年 */
    public String a() {
        return String.valueOf(selectedYear);
    }

    /** 选中的月（两位） */
    public String b() {
        return twoDigits(selectedMonth);
    }

    /** 选中的日（两位） */
    public String c() {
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
                    listener.a(newVal - picker.getMinValue(), a());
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
                    listener.b(newVal - picker.getMinValue(), b());
                }
                updateDayRange(true);
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = newVal;
                if (listener != null) {
                    listener.c(newVal - picker.getMinValue(), c());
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
                listener.b(selectedMonth - monthWheel.getMinValue(), b());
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
                listener.c(selectedDay - dayWheel.getMinValue(), c());
            }
        }
    }

    /**
     * 滚轮监听：年、月、日滚轮停在新值时调用
     */
    public interface c {
        void a(int index, String item);

        void b(int index, String item);

        void c(int index, String item);
    }
}
