package com.sollalor.lawyerliving.business.live.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.danmaku.model.l;

/**
 * 弹幕管理器
 * 封装 DanmakuFlameMaster 的初始化、弹幕项构建（头像 + 昵称 + 消息气泡）和发射。
 */
public class DanmakuManager {

    private Context context;
    private master.flame.danmaku.a.f player;
    private HandlerThread handlerThread;
    private Handler handler;
    private BitmapLoader bitmapLoader;
    private DanmakuContext danmakuContext;

    // 弹幕样式配置
    private int drawWidth = 23;
    private int drawHeight = 23;
    private float textSize = 12;
    private int maxLines = 8;
    private int paddingX = 7;
    private int paddingY = 11;
    private int textColor = 0;

    /**
     * When this one-argument hook runs, text held as a Spanned is replaced by an empty string;
     * plain String text is left as is.
     */
    private master.flame.danmaku.danmaku.model.android.b.a_2 spanFilter =
            new master.flame.danmaku.danmaku.model.android.b.a_2() {
        @Override
        public void a(master.flame.danmaku.danmaku.model.c item, boolean fromWorker) {
        }

        @Override
        public void a(master.flame.danmaku.danmaku.model.c item) {
            if (item.b_3 instanceof Spanned) {
                item.b_3 = "";
            }
        }
    };

    public DanmakuManager(Context context) {
        this.context = context;
        loadDimens(context);
        initContext();
        // Danmaku are built on this thread, so avatar loading and span building stay off the
        // caller's thread.
        handlerThread = new HandlerThread("DamuThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        textColor = this.context.getResources().getColor(R.color.colorDanmuMsg);
        bitmapLoader = new BitmapLoader();
    }

    public void setPlayer(master.flame.danmaku.a.f player) {
        this.player = player;
        bindPlayer();
    }

    /**
     * Both pause and resume do nothing before setPlayer or after release.
     */
    public void pause() {
        if (player != null && player.a()) {
            player.d();
        }
    }

    public void resume() {
        if (player != null && player.a() && player.b()) {
            player.e();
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
            player.f();
            player = null;
        }
        context = null;
    }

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
        drawWidth = DensityUtils.dp2px(drawWidth);
        drawHeight = DensityUtils.dp2px(drawHeight);
        // maxLines goes through the dp conversion as well, so its final value depends on screen
        // density.
        maxLines = DensityUtils.dp2px(maxLines);
        paddingX = DensityUtils.dp2px(paddingX);
        paddingY = DensityUtils.dp2px(paddingY);
        textSize = DimenUtils.spToPx(context, textSize);
    }

    private void initContext() {
        HashMap<Integer, Integer> maxLinesMap = new HashMap<>();
        maxLinesMap.put(1, 2);
        HashMap<Integer, Boolean> overlappingMap = new HashMap<>();
        overlappingMap.put(1, true);
        overlappingMap.put(5, true);
        danmakuContext = DanmakuContext.a();
        danmakuContext.a(0, new float[0])
                .a(false)
                .b(1.5f)
                .a(1.2f)
                .a(new BubbleDrawer(), spanFilter)
                .a(maxLinesMap)
                .b(overlappingMap);
    }

    private void bindPlayer() {
        if (player != null) {
            player.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a() {
                    player.c();
                }

                @Override
                public void a(master.flame.danmaku.danmaku.model.e config) {
                }

                @Override
                public void a(master.flame.danmaku.danmaku.model.c danmaku) {
                }

                @Override
                public void b() {
                }
            });
            player.a(new master.flame.danmaku.danmaku.a.a_2() {
                @Override
                protected l b() {
                    return createDanmakus();
                }

                protected master.flame.danmaku.danmaku.model.android.d createDanmakus() {
                    return new master.flame.danmaku.danmaku.model.android.d();
                }
            }, danmakuContext);
            player.a(true);
        }
    }

    /**
     * Runs on the handler thread and adds nothing when there is no player or the factory returns
     * no item.
     */
    private void addDanmaku(String headUrl, String nickName, String message) {
        final master.flame.danmaku.a.f player = this.player;
        final Context context = this.context;
        if (player == null || context == null) {
            return;
        }
        master.flame.danmaku.danmaku.model.c danmaku = danmakuContext.t.a(1);
        if (danmaku == null) {
            return;
        }
        danmaku.w = 0;
        danmaku.y = false;

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(headUrl)) {
            Bitmap original = bitmapLoader.load(headUrl, drawWidth, drawHeight);
            if (original != null) {
                bitmap = BitmapUtils.roundBitmap(original, 90);
            }
        }
        // The bundled user_img is used when the URL is empty, loading fails or rounding returns
        // null.
        if (bitmap == null) {
            bitmap = decodeScaled(context, R.drawable.user_img);
        }

        // Reads danmaku.y, so it must stay after y is set above.
        AvatarDrawable avatarDrawable = new AvatarDrawable(context, bitmap, danmaku.y);
        avatarDrawable.setBounds(0, 0, drawWidth, drawHeight);
        danmaku.b_3 = buildSpannable(avatarDrawable, nickName, message);
        danmaku.l = maxLines;
        danmaku.m = 0;
        danmaku.u = false;
        // The item is scheduled 500 past the player's current time rather than exactly at it.
        danmaku.a = player.getCurrentTime() + 500L;
        danmaku.j = textSize;
        danmaku.e = -1;
        danmaku.h = 0;
        player.a(danmaku);
    }

    /**
     * Scales to exactly drawWidth by drawHeight without keeping aspect ratio; for a 100x50 image
     * and a 46x46 target the factors are 0.46 and 0.92. Returns null when decoding fails.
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
     * Text is laid out as a "bitmap" placeholder carrying the avatar span, then " name", then "
     * message"; only the message is coloured.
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
            // Counts the trimmed length plus the space so the offset matches the appended text;
            // with name "Li", start goes 6 to 9.
            start += nameTag.trim().length() + 1;
        }
        if (!TextUtils.isEmpty(msg)) {
            spannable.append(" ");
            spannable.append(msg.trim());
            // Skips the space before the message, so with name "Li" the colour span starts at 10
            // and covers the trimmed message.
            start += 1;
            spannable.setSpan(new ForegroundColorSpan(textColor),
                    start, start + msg.trim().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    // --- Bubble Drawer ---

    private class BubbleDrawer extends i {
        final Paint paint = new Paint();

        @Override
        public void a(master.flame.danmaku.danmaku.model.c danmaku, TextPaint textPaint, boolean measureOnly) {
            super.a(danmaku, textPaint, measureOnly);
        }

        @Override
        public void a(master.flame.danmaku.danmaku.model.c danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            // The resource must be a nine-patch, or this cast throws.
            NinePatchDrawable background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.barrage);
            if (background != null) {
                // The 7 and 5 insets are raw pixels, not converted through DimenUtils like the
                // other sizes.
                background.setBounds((int) left + 7, (int) top + 5,
                        (int) danmaku.n, (int) danmaku.o);
                background.draw(canvas);
            }
        }

        /**
         * Left empty, so this drawer draws nothing here.
         */
        @Override
        public void a(master.flame.danmaku.danmaku.model.c danmaku, String line, Canvas canvas, float startX, float bottom, Paint paint) {
        }
    }
}
