/*
 * Builds and shows right-to-left scrolling comment items on a danmaku view, each made of a round
 * avatar, a nickname and a coloured message inside a nine-patch bubble. The constructor converts
 * the style sizes to pixels, configures a shared DanmakuContext and starts a background
 * HandlerThread. setPlayer must be called before anything is shown: it prepares the view with an
 * empty parser and starts it once prepared. postDanmaku queues addDanmaku on the worker thread,
 * which loads the avatar, builds the spannable text and adds the item to the view. release quits
 * the thread and drops the player and context.
 */
package com.sollalor.lawyerliving.business.live.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.live.DimenUtils;
import com.sollalor.lawyerliving.util.DensityUtils;
import com.sollalor.lawyerliving.business.live.widget.AvatarDrawable;
import com.sollalor.lawyerliving.business.live.widget.DrawableSpanHolder;
import com.sollalor.lawyerliving.util.image.BitmapLoader;
import com.sollalor.lawyerliving.util.image.BitmapUtils;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕管理器
 * 封装 DanmakuFlameMaster 的初始化、弹幕项构建（头像 + 昵称 + 消息气泡）和发射。
 */
public class DanmakuManager {

    private Context context;
    private IDanmakuView player;
    private HandlerThread handlerThread;
    private Handler handler;
    private BitmapLoader bitmapLoader;
    private DanmakuContext danmakuContext;

    // 弹幕样式配置
    private int drawWidth = 23;
    /**
     * Starts as a dp or sp value; loadDimens in the constructor overwrites each of these with the
     * value returned by DensityUtils.dp2px or DimenUtils.spToPx, so later code always sees the
     * converted numbers.
     */
    private int drawHeight = 23;
    private float textSize = 12;
    private int padding = 8;
    private int paddingX = 7;
    private int paddingY = 11;
    /**
     * Replaced in the constructor by the colorDanmuMsg resource; it colours only the message part
     * of each item, not the nickname.
     */
    private int textColor = 0;

    /**
     * When the library releases an item, Spanned text is swapped for a plain string so the item no
     * longer references the avatar drawable held in its spans.
     */
    private BaseCacheStuffer.Proxy spanFilter =
            new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku item, boolean fromWorker) {
        }

        @Override
        public void releaseResource(BaseDanmaku item) {
            if (item.text instanceof Spanned) {
                item.text = "";
            }
        }
    };

    /**
     * The thread is started before getLooper is called because a HandlerThread that has not
     * started has no looper to hand to the Handler.
     */
    public DanmakuManager(Context context) {
        this.context = context;
        loadDimens(context);
        initContext();
        handlerThread = new HandlerThread("DamuThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        textColor = this.context.getResources().getColor(R.color.colorDanmuMsg);
        bitmapLoader = new BitmapLoader();
    }

    /**
     * Calling this binds and prepares the view at once; items only start moving after the view
     * reports prepared.
     */
    public void setPlayer(IDanmakuView player) {
        this.player = player;
        bindPlayer();
    }

    /**
     * Ignored before the view is prepared or after release, so it can be called from any lifecycle
     * point.
     */
    public void pause() {
        if (player != null && player.isPrepared()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && player.isPrepared() && player.isPaused()) {
            player.resume();
        }
    }

    /**
     * Nulling player makes addDanmaku runnables still queued return early, and the looper has
     * quit, so later posts are dropped. One already running keeps its own copies of the fields.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        context = null;
    }

    /**
     * Returns at once; avatar loading and item building run on the worker thread, so the caller
     * never waits for them.
     */
    public void postDanmaku(final String headUrl, final String nickName, final String message) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addDanmaku(headUrl, nickName, message);
                }
            });
        }
    }

    // --- 内部 ---

    private void loadDimens(Context context) {
        // Runs once, from the constructor; running it again would convert values that are already
        // in pixels.
        drawWidth = DensityUtils.dp2px(drawWidth);
        drawHeight = DensityUtils.dp2px(drawHeight);
        // padding goes through the dp conversion as well, so its final value depends on screen
        // density.
        padding = DensityUtils.dp2px(padding);
        paddingX = DensityUtils.dp2px(paddingX);
        paddingY = DensityUtils.dp2px(paddingY);
        textSize = DimenUtils.spToPx(context, textSize);
    }

    /**
     * Right-to-left items are limited to 2 lines, overlap is prevented for scrolling and top-fixed
     * items, identical texts are not merged, and BubbleDrawer paints the bubbles with spanFilter
     * releasing their text.
     */
    private void initContext() {
        HashMap<Integer, Integer> maxLinesMap = new HashMap<>();
        maxLinesMap.put(BaseDanmaku.TYPE_SCROLL_RL, 2);
        HashMap<Integer, Boolean> overlappingMap = new HashMap<>();
        overlappingMap.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingMap.put(BaseDanmaku.TYPE_FIX_TOP, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(0, new float[0])
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BubbleDrawer(), spanFilter)
                .setMaximumLines(maxLinesMap)
                .preventOverlapping(overlappingMap);
    }

    /**
     * The parser returns an empty Danmakus, so the view starts with no items and every item comes
     * from addDanmaku.
     */
    private void bindPlayer() {
        if (player != null) {
            player.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Starting is deferred to this callback because the view can only start after
                    // preparation has finished.
                    player.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            player.prepare(new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return createDanmakus();
                }

                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }
            }, danmakuContext);
            player.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Reads player and context into locals first, so a release on another thread partway through
     * cannot null them between the check and their use.
     */
    private void addDanmaku(String headUrl, String nickName, String message) {
        final IDanmakuView player = this.player;
        final Context context = this.context;
        if (player == null || context == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // The factory can return null; the message is then dropped without being shown.
        if (danmaku == null) {
            return;
        }
        danmaku.userId = 0;
        danmaku.isGuest = false;

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(headUrl)) {
            Bitmap original = bitmapLoader.load(headUrl, drawWidth, drawHeight);
            if (original != null) {
                bitmap = BitmapUtils.roundBitmap(original, 90);
            }
        }
        // An empty URL or a failed load both fall back to the bundled default avatar, scaled to
        // the same size.
        if (bitmap == null) {
            bitmap = decodeScaled(context, R.drawable.user_img);
        }

        // Reads danmaku.isGuest, so it must stay after isGuest is set above.
        AvatarDrawable avatarDrawable = new AvatarDrawable(context, bitmap, danmaku.isGuest);
        avatarDrawable.setBounds(0, 0, drawWidth, drawHeight);
        danmaku.text = buildSpannable(avatarDrawable, nickName, message);
        danmaku.padding = padding;
        danmaku.priority = 0;
        danmaku.isLive = false;
        // Scheduled half a second ahead of the view's clock: at a current time of 12000 ms the
        // item is timed at 12500 ms.
        danmaku.time = player.getCurrentTime() + 500L;
        danmaku.textSize = textSize;
        // White applies to the placeholder and nickname; the message keeps the ForegroundColorSpan
        // set in buildSpannable.
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        player.addDanmaku(danmaku);
    }

    /**
     * Scales to exactly drawWidth by drawHeight, ignoring aspect ratio: a 100x50 source with both
     * targets at 46 uses scaleW 0.46 and scaleH 0.92. Returns null if the resource cannot be
     * decoded.
     */
    private Bitmap decodeScaled(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleW = (float) drawWidth / width;
            float scaleH = (float) drawHeight / height;
            matrix.postScale(scaleW, scaleH);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * Builds "bitmap name message", with the avatar span over the six placeholder characters and
     * the colour span over the message only. For name "Tom" and message "hi", start goes from 6 to
     * 10, then to 11, so "hi" is coloured over 11 to 13 of the 13-character text.
     */
    private SpannableStringBuilder buildSpannable(Drawable avatar, String nameTag, String msg) {
        String bitmap = "bitmap";
        SpannableStringBuilder spannable = new SpannableStringBuilder(bitmap);
        DrawableSpanHolder span = new DrawableSpanHolder(avatar);
        spannable.setSpan(span, 0, bitmap.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int start = bitmap.length();
        if (!TextUtils.isEmpty(nameTag)) {
            spannable.append(" ");
            spannable.append(nameTag.trim());
            // Uses the trimmed length plus one for the space, matching exactly what was appended.
            start += nameTag.trim().length() + 1;
        }
        if (!TextUtils.isEmpty(msg)) {
            spannable.append(" ");
            spannable.append(msg.trim());
            // Skips the space before the message so the colour span begins on its first character.
            start += 1;
            spannable.setSpan(new ForegroundColorSpan(textColor),
                    start, start + msg.trim().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    // --- Bubble Drawer ---

    private class BubbleDrawer extends SpannedCacheStuffer {
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint textPaint, boolean fromWorkerThread) {
            super.measure(danmaku, textPaint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            NinePatchDrawable background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.barrage);
            if (background != null) {
                // The bubble is inset 7 px from the left and 5 px from the top of the item's
                // drawing position.
                background.setBounds((int) left + 7, (int) top + 5,
                        (int) danmaku.paintWidth, (int) danmaku.paintHeight);
                background.draw(canvas);
            }
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }
    }
}
