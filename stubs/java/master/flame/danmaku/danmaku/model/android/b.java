/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): holder of the
 * drawer's hook interface, written from its one caller (DanmakuManager), with only the members it
 * uses, under the names it uses.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

public class b {

    /**
     * 绘制前后的钩子
     */
    public interface a_2 {
        /** 绘制前 */
        void a(c item, boolean fromWorker);

        /** 释放资源 */
        void a(c item);
    }
}
