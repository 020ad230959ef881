/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the drawer that
 * the caller subclasses, written from its one caller (DanmakuManager), with only the members it
 * uses, under the names it uses. The stand-in view draws plain text and does not call it.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.c;

public class i {

    /**
     * 测量：把文字的宽、高写进 n、o
     */
    public void a(c item, TextPaint paint, boolean measureOnly) {
        CharSequence text = item.b_3 == null ? "" : item.b_3;
        item.n = paint.measureText(text, 0, text.length());
        item.o = paint.getFontSpacing();
    }

    /** 画背景 */
    public void a(c item, Canvas canvas, float left, float top) {
    }

    /** 画一行文字 */
    public void a(c item, String line, Canvas canvas, float left, float bottom, Paint paint) {
    }
}
