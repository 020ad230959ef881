/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the comment
 * factory that the caller reaches through DanmakuContext.mDanmakuFactory.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /**
     * 新建一条弹幕
     *
     * @param type 调用方只用 BaseDanmaku.TYPE_SCROLL_RL（从右向左滚动）
     */
    public BaseDanmaku createDanmaku(int type) {
        // Ignores type; the library returns a per-type subclass.
        return new BaseDanmaku();
    }
}
