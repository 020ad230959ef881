/*
 * Stand-in for the SwipeLayout library (swipe-to-reveal list rows), written from its one caller
 * (SystemMsgAdapter), with only the members it uses, under the library's own names.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑露出底层视图的布局。第一个子视图是底层（贴右边放），最后一个子视图是表层；
 * 把表层向左拖，露出底层，最多露出底层的宽度。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Status is kept privately with no getter, whereas the library exposes it through
     * getOpenStatus.
     */
    private static final int CLOSE = 0;
    private static final int MIDDLE = 1;
    private static final int OPEN = 2;

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean clickToClose;
    private int status = CLOSE;
    // 表层相对于布局位置的水平偏移（0 或负数），重新布局后照旧
    private int offset;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, dragCallback);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    /**
     * 添加监听
     */
    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * 收起表层
     *
     * @param smooth true 动画滑回，false 立即复位
     */
    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
            onSurfaceMoved(surface.getLeft(), surface.getTop());
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view is always pinned to the right edge and stays still while the surface
            // slides left over it; the library also offers other drag edges and a pull-out mode
            // where the bottom view moves with the surface.
            int r = getWidth() - getPaddingRight();
            bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 横向拖动开始后不让列表抢走触摸
                float dx = Math.abs(event.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 展开时点一下表层即收起
                View surface = getSurfaceView();
                if (clickToClose && status != CLOSE && surface != null
                        && Math.abs(event.getX() - downX) < touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop
                        && downX >= surface.getLeft() && downX < surface.getRight()) {
                    close(true);
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 表层移动后按新位置派发回调：开始展开/开始收起、位置更新、已展开/已收起。
     */
    private void onSurfaceMoved(int left, int top) {
        offset = left - getPaddingLeft();
        int range = getDragRange();
        int newStatus = offset == 0 ? CLOSE : (range > 0 && offset <= -range ? OPEN : MIDDLE);
        int oldStatus = status;
        status = newStatus;
        // 遍历副本：回调里可能收起别的行
        List<SwipeListener> copy = new ArrayList<>(listeners);
        if (oldStatus == CLOSE && newStatus != CLOSE) {
            for (SwipeListener l : copy) {
                l.onStartOpen(this);
            }
        } else if (oldStatus == OPEN && newStatus != OPEN) {
            for (SwipeListener l : copy) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : copy) {
            l.onUpdate(this, left - getPaddingLeft(), top - getPaddingTop());
        }
        if (newStatus == OPEN && oldStatus != OPEN) {
            for (SwipeListener l : copy) {
                l.onOpen(this);
            }
        } else if (newStatus == CLOSE && oldStatus != CLOSE) {
            for (SwipeListener l : copy) {
                l.onClose(this);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && getDragRange() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - getDragRange();
            return Math.max(min, Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The surface never moves vertically, since only a leftward swipe is supported here.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int range = getDragRange();
            int shift = releasedChild.getLeft() - getPaddingLeft();
            boolean open = xvel < 0 || (xvel == 0 && shift < -range / 2);
            int target = open ? getPaddingLeft() - range : getPaddingLeft();
            dragHelper.settleCapturedViewAt(target, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    };

    /**
     * 滑动监听
     */
    public interface SwipeListener {
        /** 开始展开 */
        void onStartOpen(SwipeLayout layout);

        /** 已展开 */
        void onOpen(SwipeLayout layout);

        /** 开始收起 */
        void onStartClose(SwipeLayout layout);

        /** 已收起 */
        void onClose(SwipeLayout layout);

        /** 表层位置更新 */
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        /** 松手 */
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }
}
