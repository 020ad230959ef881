/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the settings
 * object, written from its one caller (DanmakuManager), with only the members it uses, under the
 * names it uses. The stand-in view draws plain text, so the settings are taken and not used.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    /** 弹幕工厂 */
    public final DanmakuFactory t = new DanmakuFactory();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** 描边等样式 */
    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    /** 合并重复弹幕 */
    public DanmakuContext a(boolean merge) {
        return this;
    }

    /** 滚动速度倍数 */
    public DanmakuContext b(float factor) {
        return this;
    }

    /** 文字缩放 */
    public DanmakuContext a(float scale) {
        return this;
    }

    /** 绘制器和它的钩子 */
    public DanmakuContext a(i drawer, b.a_2 proxy) {
        return this;
    }

    /** 各类型最多行数 */
    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** 各类型是否防重叠 */
    public DanmakuContext b(Map<Integer, Boolean> preventOverlapping) {
        return this;
    }
}
