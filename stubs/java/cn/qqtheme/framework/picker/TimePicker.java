/*
 * Stand-in for the AndroidPicker library's time picker (hour and minute wheels), written from its
 * one caller (DataTimeDialogFragment), with only the members it uses, under the library's own names.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends WheelPicker {

    /** 24 小时制的时、分两个滚轮 */
    public static final int HOUR_24 = 3;

    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    // 滚轮到头后不循环（库的默认）
    private final boolean cycleDisable = true;

    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private OnWheelListener listener;

    /**
     * @param mode 调用方只用 {@link #HOUR_24}
     */
    public TimePicker(Activity activity, int mode) {
        // The mode argument is ignored, so the wheels are always 24-hour, unlike the library,
        // which also builds 12-hour wheels for its 12-hour mode.
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /**
     * 起始时间
     */
    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    /**
     * 结束时间
     */
    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /**
     * 选中时间
     */
    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /** 选中的时（两位） */
    public String getSelectedHour() {
        return twoDigits(selectedHour);
    }

    /** 选中的分（两位） */
    public String getSelectedMinute() {
        return twoDigits(selectedMinute);
    }

    @Override
    protected void addWheels(LinearLayout parent) {
        // The wheels are framework NumberPickers rather than the library's own WheelView.
        hourWheel = newWheel(parent);
        minuteWheel = newWheel(parent);
        setRange(hourWheel, startHour, Math.max(startHour, endHour), selectedHour);
        selectedHour = hourWheel.getValue();
        hourWheel.setWrapSelectorWheel(!cycleDisable);
        updateMinuteRange(false);

        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedHour = newVal;
                if (listener != null) {
                    listener.onHourWheeled(newVal - picker.getMinValue(), getSelectedHour());
                }
                updateMinuteRange(true);
            }
        });
        minuteWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMinute = newVal;
                if (listener != null) {
                    listener.onMinuteWheeled(newVal - picker.getMinValue(), getSelectedMinute());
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
        minuteWheel.setWrapSelectorWheel(!cycleDisable);
        if (minuteWheel.getValue() != selectedMinute) {
            selectedMinute = minuteWheel.getValue();
            if (notify && listener != null) {
                listener.onMinuteWheeled(selectedMinute - minuteWheel.getMinValue(), getSelectedMinute());
            }
        }
    }

    /**
     * 滚轮监听：时、分滚轮停在新值时调用
     */
    public interface OnWheelListener {
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }
}
