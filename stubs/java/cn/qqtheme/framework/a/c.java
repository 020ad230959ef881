/*
 * Stand-in for the AndroidPicker library's time picker (hour and minute wheels), written from its
 * one caller (DataTimeDialogFragment), with only the members it uses, under the names it uses.
 */
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class c extends WheelPicker {

    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    private boolean wrap = true;

    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private b listener;

    /**
     * @param mode 调用方只用 3：24 小时制的时、分两个滚轮
     */
    public c(Activity activity, int mode) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /**
     * 起始时间
     */
    public void c(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    /**
     * 结束时间
     */
    public void d(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /**
     * 选中时间
     */
    public void e(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    /**
     * 滚轮到头后是否循环
     */
    public void a(boolean wrap) {
        this.wrap = wrap;
    }

    public void setOnWheelListener(b listener) {
        this.listener = listener;
    }

    /** 选中的时（两位） */
    public String d() {
        return twoDigits(selectedHour);
    }

    /** 选中的分（两位） */
    public String e() {
        return twoDigits(selectedMinute);
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        hourWheel = newWheel(parent);
        minuteWheel = newWheel(parent);
        setRange(hourWheel, startHour, Math.max(startHour, endHour), selectedHour);
        selectedHour = hourWheel.getValue();
        hourWheel.setWrapSelectorWheel(wrap);
        updateMinuteRange(false);

        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedHour = newVal;
                if (listener != null) {
                    listener.a(newVal - picker.getMinValue(), d());
                }
                updateMinuteRange(true);
            }
        });
        minuteWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMinute = newVal;
                if (listener != null) {
                    listener.b(newVal - picker.getMinValue(), e());
                }
            }
        });
    }

    /**
     * 按选中的时限定分的范围；选中的分因此改变时照常通知
     */
    private void updateMinuteRange(boolean notify) {
        int min = selectedHour == startHour ? startMinute : 0;
        int max = selectedHour == endHour ? endMinute : 59;
        setRange(minuteWheel, min, Math.max(min, max), selectedMinute);
        minuteWheel.setWrapSelectorWheel(wrap);
        if (minuteWheel.getValue() != selectedMinute) {
            selectedMinute = minuteWheel.getValue();
            if (notify && listener != null) {
                listener.b(selectedMinute - minuteWheel.getMinValue(), e());
            }
        }
    }

    /**
     * 滚轮监听：时、分滚轮停在新值时调用
     */
    public interface b {
        void a(int index, String item);

        void b(int index, String item);
    }
}
