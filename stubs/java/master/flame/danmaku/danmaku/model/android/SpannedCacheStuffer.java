/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the drawer that
 * the caller subclasses, written from its one caller (DanmakuManager), with only the members it
 * uses, under the library's own names. The stand-in view draws plain text and does not call it.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    /**
     * 测量：把文字的宽、高写进 paintWidth、paintHeight
     */
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Measures one line only, so line breaks add no height; the library measures each line.
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        danmaku.paintWidth = paint.measureText(text, 0, text.length());
        danmaku.paintHeight = paint.getFontSpacing();
    }

    /** 画背景 */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /** 画一行文字的描边 */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }
}
