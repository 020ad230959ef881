/*
 * Draws a row of count evenly spaced dots centred horizontally, with the dot at selectedIndex in
 * the selected colour. Radius, spacing, count and colours come from XML attributes; AdView then
 * overrides count and selection at run time, and each setter calls invalidate to redraw. When not
 * measured exactly, the view asks for just enough size to fit the dots plus padding.
 */
package com.sollalor.lawyerliving.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sollalor.lawyerliving.R;

public class FlowIndicator extends View {
    private float radius;
    private int count;
    private Context context;
    private int selectedColor;
    private int normalColor;
    private float spacing;
    /**
     * Once enabled it is never turned off; in this mode every dot is drawn with alpha 200.
     */
    boolean fullMode;

    private int selectedIndex = 0;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FlowIndicator);

        // The fallbacks are 4 dots, 15 px spacing and a 9 px radius; getDimension returns these
        // defaults unchanged, in pixels.
        count = typedArray.getInteger(R.styleable.FlowIndicator_fiCount, 4);
        spacing = typedArray.getDimension(R.styleable.FlowIndicator_fiSpace, 15);
        radius = typedArray.getDimension(R.styleable.FlowIndicator_fiRadius, 9);
        // The 0xFFFFFF fallback has zero alpha, so colours left unset give transparent dots unless
        // full mode forces alpha 200.
        normalColor = typedArray.getColor(R.styleable.FlowIndicator_fiNormalColor, 0xFFFFFF);
        selectedColor = typedArray.getColor(R.styleable.FlowIndicator_fiSelectedColor, 0xFFFFFF);

        attrs.getAttributeCount();

        typedArray.recycle();
    }

    public void enableFullMode() {
        this.fullMode = true;
    }

    /**
     * No range check is done; an index equal to or beyond count highlights no dot.
     */
    public void setSeletion(int selection) {
        this.selectedIndex = selection;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or less draws nothing.
        if (count < 1) {
            return;
        }

        // Total width of the dots plus gaps; for example 4 dots, radius 9 and spacing 15 give 72 +
        // 45 = 117, and in a 300 px view startX = 91.5, so centres fall at 100.5, 133.5, 166.5 and
        // 199.5 before left padding is added.
        float allWidth = radius * 2 * count + spacing * (count - 1);
        float width = getWidth();
        float startX = (width - allWidth) / 2;

        for (int i = 0; i < count; ++i) {
            if (fullMode) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                if (i == selectedIndex) {
                    paint.setColor(selectedColor);
                    paint.setAlpha(200);
                    canvas.drawCircle(
                            getPaddingLeft() + startX + radius + i
                                    * (spacing + radius + radius), getHeight()
                                    / 2, radius, paint);
                } else {
                    paint.setColor(normalColor);
                    paint.setAlpha(200);
                    canvas.drawCircle(
                            getPaddingLeft() + startX + radius + i
                                    * (spacing + radius + radius), getHeight()
                                    / 2, radius, paint);
                }
            }

            else {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                if (i == selectedIndex) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(normalColor);
                }
                canvas.drawCircle(
                        getPaddingLeft() + startX + radius + i
                                * (spacing + radius + radius), getHeight() / 2,
                        radius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are worked out on their own from the dot geometry and the parent's
        // constraints.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size; otherwise it uses padding plus dots plus gaps plus 1,
        // for example 72 + 45 + 1 = 118 for the defaults, and AT_MOST caps that at the parent's
        // limit.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * spacing + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The natural height is one dot diameter plus vertical padding plus 10 px, capped
            // under AT_MOST.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 10);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
