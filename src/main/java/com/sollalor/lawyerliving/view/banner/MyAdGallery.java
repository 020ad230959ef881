/*
 * Extends Gallery with timed auto scrolling and one-item swipes. A Timer thread posts a message
 * every intervalMillis to a Handler. The Handler advances one item by simulating a small scroll
 * and a right key press. Touching the gallery stops the timer, and lifting or cancelling restarts
 * it. setAutoScrollParams must come before startAutoScroll, which refuses to run for one item or
 * fewer.
 */
package com.sollalor.lawyerliving.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyAdGallery extends Gallery implements View.OnTouchListener {
    private Timer timer;
    private int intervalMillis;
    private int itemCount;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onScroll(null, null, 1, 0);
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

    public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGallery();
    }

    public MyAdGallery(Context context) {
        super(context);
        initGallery();
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGallery();
    }

    /**
     * @param intervalMillis 轮播间隔时间
     * @param count          轮播图的个数
     */
    public void setAutoScrollParams(int intervalMillis, int count) {
        this.intervalMillis = intervalMillis;
        this.itemCount = count;
    }

    /**
     * A 1000 ms animation, no spacing and full alpha for unselected items make the banner slide
     * one full image at a time.
     */
    private void initGallery() {
        setOnTouchListener(this);
        setSoundEffectsEnabled(false);
        setAnimationDuration(1000);
        setUnselectedAlpha(1.0F);
        setSpacing(0);
        setFocusableInTouchMode(true);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean ret = isSwipeRight(e1, e2);
        // A finger that moves more than 50 px right goes back one item; anything else goes forward.
        // Velocity is ignored, so a fling never skips items.
        onKeyDown(ret ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    /**
     * A swipe counts as rightward only when the finger ends more than 50 px to the right of where
     * it started.
     */
    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > 50L + e1.getX();
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Up and cancel resume scrolling; every other action pauses it. Returning false lets the
        // Gallery still handle the touch.
        if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction())) {
            this.startAutoScroll();
        } else {
            this.stopAutoScroll();
        }

        return false;
    }

    /**
     * The cancelled timer is set to null so that startAutoScroll can create a new one.
     */
    public void stopAutoScroll() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public void startAutoScroll() {
        // This guard stops a second timer from being created, and does nothing for one item or
        // fewer or for an interval of zero or less.
        if (timer != null || itemCount <= 1 || intervalMillis <= 0) {
            return;
        }
        timer = new Timer();
        // The first tick comes after one interval and then repeats, so with 3000 ms the first move
        // is at 3 s, then 6 s, and so on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }, intervalMillis, intervalMillis);
    }
}
