/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework): the part its date and time
 * pickers share, written from their one caller (DataTimeDialogFragment), with only the members it
 * uses, under the library's own names. The content view is a row of framework NumberPicker wheels
 * that the caller embeds in its own layout.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public abstract class WheelPicker {

    protected final Activity activity;
    private int textSize;
    private boolean topLineVisible = true;
    private LinearLayout contentView;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 滚轮文字大小（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 标题栏下的分隔线是否显示。替身没有标题栏（嵌入的只是滚轮），只记下这个设置
     */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /**
     * 显示。替身没有自己的窗口，只建好滚轮视图
     */
    public void show() {
        getContentView();
    }

    /**
     * 滚轮视图（只建一次），嵌入调用方的布局
     */
    public View getContentView() {
        if (contentView == null) {
            contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addWheels(contentView);
        }
        return contentView;
    }

    /**
     * 关闭。滚轮嵌在调用方的布局里，没有自己的窗口，随调用方的对话框一起关闭。
     */
    public void dismiss() {
    }

    protected abstract void addWheels(LinearLayout parent);

    protected NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        // 只能滚动选择，不弹输入法
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        });
        // Text size reaches the wheels only on API 29 and later, where NumberPicker gained
        // setTextSize; the library draws its own wheels at the set size on every version.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 改滚轮范围并选中 value，value 落到范围外时取最近的边界
     */
    protected static void setRange(NumberPicker wheel, int min, int max, int value) {
        // 先放宽再收紧，避免中途出现 min > max
        wheel.setMinValue(Math.min(min, wheel.getMinValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    protected static String twoDigits(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }
}
