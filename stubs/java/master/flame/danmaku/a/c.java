/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): holder of the
 * player callback interface, written from its one caller (DanmakuManager), with only the members
 * it uses, under the names it uses.
 */
package master.flame.danmaku.a;

public class c {

    /**
     * 播放回调
     */
    public interface a_2 {
        /** 已准备好 */
        void a();

        /** 计时更新 */
        void a(master.flame.danmaku.danmaku.model.e timer);

        /** 一条弹幕已显示 */
        void a(master.flame.danmaku.danmaku.model.c item);

        /** 绘制完毕 */
        void b();
    }
}
