/*
 * Infers soft keyboard state from layout passes by comparing each bottom edge with the largest one
 * seen. The first layout reports -1. A bottom below that maximum reports -3 and marks the keyboard
 * shown, and a return to the maximum after that reports -2. For example, bottoms 1800, 1000 and
 * 1800 give -1, -3 and -2.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenRelativeLayout extends RelativeLayout {

    private final static String TAG = KeyboardListenRelativeLayout.class.getSimpleName();

    private boolean hasLayouted = false;
    private boolean keyboardShown = false;
    private int maxBottom;
    private OnKeyboardStateChangedListener keyboardListener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasLayouted) {
            hasLayouted = true;
            maxBottom = b;
            if (keyboardListener != null) {
                // A listener set after the first layout never gets this call.
                keyboardListener.onKeyboardStateChanged(-1);
            }
        } else {
            // The maximum only grows, so a later, taller layout becomes the new reference height.
            maxBottom = maxBottom < b ? b : maxBottom;
        }

        // This fires on every layout pass while the bottom stays below the maximum, not just when
        // the state changes.
        if (hasLayouted && maxBottom > b) {
            keyboardShown = true;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardStateChanged(-3);
            }
        }

        if (hasLayouted && keyboardShown && maxBottom == b) {
            keyboardShown = false;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardStateChanged(-2);
            }
        }
    }

    // state: -1 初次布局, -3 键盘弹出, -2 键盘收起
    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
