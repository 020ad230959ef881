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

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuView extends View implements f {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 弹幕可能从别的线程添加，读写都要同步
    private final List<master.flame.danmaku.danmaku.model.c> items = new ArrayList<>();
    private c.a_2 callback;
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
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return paused;
    }

    @Override
    public void c() {
        startTime = SystemClock.elapsedRealtime();
        paused = false;
    }

    @Override
    public void d() {
        paused = true;
    }

    @Override
    public void e() {
        paused = false;
    }

    @Override
    public void f() {
        prepared = false;
        callback = null;
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (items) {
            items.clear();
        }
        postInvalidate();
    }

    @Override
    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void a(master.flame.danmaku.danmaku.a.a_2 parser, DanmakuContext context) {
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    @Override
    public void a(boolean enable) {
    }

    @Override
    public long getCurrentTime() {
        return startTime < 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void a(master.flame.danmaku.danmaku.model.c item) {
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
        List<master.flame.danmaku.danmaku.model.c> copy;
        synchronized (items) {
            copy = new ArrayList<>(items);
        }
        // 从最新一条起自下而上画，画满为止
        float bottom = getHeight() - getPaddingBottom();
        for (int index = copy.size() - 1; index >= 0 && bottom > getPaddingTop(); index--) {
            master.flame.danmaku.danmaku.model.c item = copy.get(index);
            if (item.b_3 == null) {
                continue;
            }
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            if (item.j > 0) {
                paint.setTextSize(item.j);
            }
            paint.setColor(item.e);
            StaticLayout layout = new StaticLayout(item.b_3, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            bottom -= layout.getHeight();
            canvas.save();
            canvas.translate(getPaddingLeft(), bottom);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
