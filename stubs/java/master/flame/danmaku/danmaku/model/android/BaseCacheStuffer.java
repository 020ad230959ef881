/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): base of the
 * drawer and holder of its hook class, written from its one caller (DanmakuManager), with only
 * the members it uses, under the library's own names.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /**
     * 绘制前后的钩子
     */
    public static abstract class Proxy {
        /** 绘制前 */
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** 释放资源 */
        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
