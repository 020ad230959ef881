/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): holder of the
 * player callback interface, written from its one caller (DanmakuManager), with only the members
 * it uses, under the library's own names.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /**
     * 播放回调
     */
    public interface Callback {
        /** 已准备好 */
        void prepared();

        /** 计时更新 */
        void updateTimer(DanmakuTimer timer);

        /** 一条弹幕已显示 */
        void danmakuShown(BaseDanmaku danmaku);

        /** 绘制完毕 */
        void drawingFinished();
    }
}
