/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the player view.
 * A plain view that keeps the added comments and draws their text (newest at the bottom); it does
 * not scroll them. Implements the player interface that DanmakuManager calls.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Ignores parser and config and never calls parse(), so nothing is loaded; the library loads the
 * parser's comments before prepared().
 */
public class DanmakuView extends View implements IDanmakuView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 弹幕可能从别的线程添加，读写都要同步
    private final List<BaseDanmaku> items = new ArrayList<>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused;
    private long startTime = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void release() {
        prepared = false;
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (items) {
            items.clear();
        }
        postInvalidate();
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /**
     * Does nothing here; the library switches its drawing cache.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * The clock here keeps running through pause(), unlike the library's timer, which stops while
     * paused.
     */
    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        List<BaseDanmaku> copy;
        synchronized (items) {
            copy = new ArrayList<>(items);
        }
        // 从最新一条起自下而上画，画满为止
        float bottom = getHeight() - getPaddingBottom();
        for (int index = copy.size() - 1; index >= 0 && bottom > getPaddingTop(); index--) {
            // Drawn at once whatever its time, unlike the library, which shows a comment at its
            // time.
            BaseDanmaku item = copy.get(index);
            if (item.text == null) {
                continue;
            }
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            if (item.textSize > 0) {
                paint.setTextSize(item.textSize);
            }
            paint.setColor(item.textColor);
            StaticLayout layout = new StaticLayout(item.text, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            bottom -= layout.getHeight();
            canvas.save();
            canvas.translate(getPaddingLeft(), bottom);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
