/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the settings
 * object, written from its one caller (DanmakuManager), with only the members it uses, under the
 * library's own names. The stand-in view draws plain text, so the settings are taken and not used.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    /** 弹幕工厂 */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** 描边等样式 */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    /** 合并重复弹幕 */
    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        return this;
    }

    /** 滚动速度倍数 */
    public DanmakuContext setScrollSpeedFactor(float p) {
        return this;
    }

    /** 文字缩放 */
    public DanmakuContext setScaleTextSize(float p) {
        return this;
    }

    /** 绘制器和它的钩子 */
    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        return this;
    }

    /** 各类型最多行数 */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        return this;
    }

    /** 各类型是否防重叠 */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }
}
