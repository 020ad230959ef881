/*
 * Lets the user pick a date and a 24-hour time on two wheel pickers embedded in the dialog, then
 * returns the choice as a "yyyy-MM-dd HH:mm" string through DateTimeListener. initDateTime fills
 * year through minute with the current time and the selected fields with the starting choice. The
 * pickers are built from those, after which year through minute are overwritten with the starting
 * choice. Wheel callbacks each update one field and refresh the preview; commit formats the five
 * fields, notifies the listener and closes the pickers and the dialog.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器Dialog
 */
public class DataTimeDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Hold the current time until initViews overwrites them with the starting choice; afterwards
     * each holds the value last reported by its wheel. month is one-based.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private LinearLayout dataLayout;
    private LinearLayout timeLayout;

    // 视图
    private TimePicker timePicker;
    private DatePicker datePicker;
    private View emptyView;  // 空白区域
    private TextView showTimeView;
    private TextView commitView;

    /**
     * Static, so newInstance stores it on the class rather than the instance, and initDateTime
     * reads whatever the latest newInstance call passed in.
     */
    private static String initialTime;  // 传入时间
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    private DateTimeListener listener;

    public void setDataTimeListener(DateTimeListener listener) {
        this.listener = listener;
    }

    /**
     * The time is expected in "yyyy-MM-dd HH:mm" form; null or empty means start from now.
     */
    public static DataTimeDialogFragment newInstance(String time) {
        initialTime = time;
        DataTimeDialogFragment fragment = new DataTimeDialogFragment();
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_data_time, container);
        // initDateTime must run before initViews, since the pickers read the range and selection
        // it computes.
        initDateTime();
        initViews(view);

        return view;
    }

    /**
     * 初始化日期时间选择器
     */
    private void initDateTime() {
        // 当前时间
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 turns for example 2 into 3 for the pickers and
        // the output string.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // 外部传入时间 > 当前时间，以传入时间显示，否则显示当前时间
        if (!TextUtils.isEmpty(initialTime)) {
            try {
                long initialTimeLong = DateFormatUtils.parseTime(initialTime, "yyyy-MM-dd HH:mm");
                long currentTimeLong = System.currentTimeMillis();

                // An initial time earlier than now is replaced by now, since the date picker's
                // range starts today.
                if (initialTimeLong < currentTimeLong) {
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    selectedHour = hour;
                    selectedMinute = minute;
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    date = format.parse(initialTime);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date);

                    selectedYear = calendar1.get(Calendar.YEAR);
                    selectedMonth = calendar1.get(Calendar.MONTH) + 1;
                    selectedDay = calendar1.get(Calendar.DAY_OF_MONTH);
                    selectedHour = calendar1.get(Calendar.HOUR_OF_DAY);
                    selectedMinute = calendar1.get(Calendar.MINUTE);
                }

            } catch (ParseException e) {
                // On a ParseException the selected fields keep whatever they held, 0 for a new
                // fragment.
                e.printStackTrace();
            }
        } else {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            selectedHour = hour;
            selectedMinute = minute;
        }

    }

    private void initDatePicker() {
        datePicker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH_DAY);
        datePicker.setTextSize(13);

        // 设置起始日期和结束日期
        datePicker.setRangeStart(year, month, day);
        // The upper bound is the same month and day ten years on, counted from today because year,
        // month and day still hold the current date at this point.
        datePicker.setRangeEnd(year + 10, month, day);

        datePicker.setSelectedItem(selectedYear, selectedMonth, selectedDay);

        datePicker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String item) {
                // The picker reports its selection as text, so it is parsed back to an int before
                // updating the field and the preview.
                year = Integer.parseInt(datePicker.getSelectedYear());
                updateShowTime();
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                month = Integer.parseInt(datePicker.getSelectedMonth());
                updateShowTime();
            }

            @Override
            public void onDayWheeled(int index, String item) {
                day = Integer.parseInt(datePicker.getSelectedDay());
                updateShowTime();
            }
        });

        datePicker.show();
        // The picker's content view is embedded in dataLayout; closePickers later dismisses the
        // picker together with this dialog.
        dataLayout.addView(datePicker.getContentView());
    }

    private void initTimePicker() {
        timePicker = new TimePicker(getActivity(), TimePicker.HOUR_24);
        timePicker.setTextSize(13);

        // 设置起始时间和结束时间
        timePicker.setRangeStart(0, 0);
        timePicker.setRangeEnd(23, 59);

        timePicker.setSelectedItem(selectedHour, selectedMinute);

        timePicker.setTopLineVisible(false);
        timePicker.setOnWheelListener(new TimePicker.OnWheelListener() {
            @Override
            public void onHourWheeled(int index, String item) {
                hour = Integer.parseInt(timePicker.getSelectedHour());
                updateShowTime();
            }

            @Override
            public void onMinuteWheeled(int index, String item) {
                minute = Integer.parseInt(timePicker.getSelectedMinute());
                updateShowTime();
            }
        });
        timePicker.show();
        timeLayout.addView(timePicker.getContentView());
    }


    private void initViews(View view) {
        // 时间选择器
        dataLayout = (LinearLayout) view.findViewById(R.id.data_ll);
        timeLayout = (LinearLayout) view.findViewById(R.id.time_ll);
        // The pickers are built while year through minute still hold the current time, which the
        // date range depends on; only afterwards are those fields set to the starting choice
        // below.
        initDatePicker();
        initTimePicker();
        // 滚轮未滚动时，提交滚轮上选中的时间
        year = selectedYear;
        month = selectedMonth;
        day = selectedDay;
        hour = selectedHour;
        minute = selectedMinute;

        // 点击控件
        emptyView = view.findViewById(R.id.empty_view);
        showTimeView = (TextView) view.findViewById(R.id.show_time);
        commitView = (TextView) view.findViewById(R.id.commit_time);

        // 控件监听事件
        emptyView.setOnClickListener(this);
        commitView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 空白区域
            case R.id.empty_view:
                // Closing through the empty area does not notify the listener.
                closePickers();
                break;
            // 提交选择的时间
            case R.id.commit_time:
                // 选中时间
                String time = year + "-"
                        + String.format(Locale.CHINA, "%02d", month) + "-"
                        + String.format(Locale.CHINA, "%02d", day) + " "
                        + String.format(Locale.CHINA, "%02d", hour) + ":"
                        + String.format(Locale.CHINA, "%02d", minute);
                // time pads each field except the year to two digits, so month 3, day 7, hour 9
                // and minute 5 become "-03-07 09:05", the same pattern newInstance accepts.
                if (listener != null) {
                    listener.onDateTimeSelected(time);
                }
                closePickers();
                break;
        }
    }

    /**
     * 关闭日期和时间选择器
     */
    private void closePickers() {
        // Both embedded pickers are dismissed before the fragment itself.
        datePicker.dismiss();
        timePicker.dismiss();
        dismiss();
    }

    /**
     * Writes the same five fields as the commit string into the preview, with Chinese unit
     * characters and the same two-digit padding.
     */
    private void updateShowTime() {
        showTimeView.setText(year + "年"
                + String.format(Locale.CHINA, "%02d", month) + "月"
                + String.format(Locale.CHINA, "%02d", day) + "日  "
                + String.format(Locale.CHINA, "%02d", hour) + "时"
                + String.format(Locale.CHINA, "%02d", minute) + "分");
    }


    /**
     * Receives the committed "yyyy-MM-dd HH:mm" string; it is not called when the dialog is closed
     * through the empty area.
     */
    public interface DateTimeListener {
        void onDateTimeSelected(String time);
    }
}
