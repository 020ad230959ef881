/*
 * A TextView that draws its string shifted left by scrollOffset. While scrolling is true, each
 * draw advances that offset and requests another draw, so the text moves continuously. A click
 * toggles scrolling. The offset and flag travel in SavedState so both survive recreation.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {

    private float initialOffset = 0;
    private float textWidth = 0;

    private float scrollOffset = 0;
    private float baseY = 0;
    private float baseX = 0;
    private float maxOffset = 0;

    public boolean scrolling = false;
    private Paint paint = null;
    private String text = "";

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }


    public AutoScrollTextView(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        paint = getPaint();
        setOnClickListener(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Both values ride on the superclass state; onRestoreInstanceState unwraps them again.
        SavedState ss = new SavedState(superState);
        ss.offset = scrollOffset;
        ss.scrolling = scrolling;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Parcelable not built here goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());

            scrollOffset = ss.offset;
            scrolling = ss.scrolling;
        }
    }

    public static class SavedState extends BaseSavedState {
        public boolean scrolling = false;
        public float offset = 0;

        private SavedState(Parcel in) {
            super(in);

            // Reads in the order writeToParcel writes: the flag as a one-element boolean array,
            // then the offset float.
            boolean[] b = in.createBooleanArray();
            if (b != null && b.length > 0)
                scrolling = b[0];

            offset = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeBooleanArray(new boolean[]{scrolling});
            out.writeFloat(offset);
        }

        /**
         * The framework uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    public void startScroll() {
        // Only sets the flag and requests a draw; onDraw does the stepping.
        this.scrolling = true;
        this.invalidate();
    }

    public void stopScroll() {
        this.scrolling = false;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw the scrolling text
        canvas.drawText(text, baseX - scrollOffset, baseY, paint);


        // Each frame moves 0.5 px, and once past maxOffset the offset jumps back to initialOffset.
        // The invalidate call schedules the next frame, so the motion continues until scrolling
        // turns false.
        if (scrolling) {
            scrollOffset += 0.5;
            if (scrollOffset > maxOffset) {
                scrollOffset = initialOffset;
            }

            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (scrolling) {
            stopScroll();
        } else {
            startScroll();
        }
    }

}
