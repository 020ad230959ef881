/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the comment
 * factory that the caller reaches through DanmakuContext.t.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

public class DanmakuFactory {

    /**
     * 新建一条弹幕
     *
     * @param type 调用方只用 1（从右向左滚动）
     */
    public c a(int type) {
        return new c();
    }
}
