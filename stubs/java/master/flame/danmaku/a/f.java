/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the player
 * interface, written from its one caller (DanmakuManager), with only the members it uses, under
 * the names it uses. ui.widget.DanmakuView implements it.
 */
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public interface f {

    /** 已准备好 */
    boolean a();

    /** 已暂停 */
    boolean b();

    /** 开始 */
    void c();

    /** 暂停 */
    void d();

    /** 继续 */
    void e();

    /** 释放 */
    void f();

    void setCallback(c.a_2 callback);

    /** 准备：准备好后回调 callback 的 a() */
    void a(master.flame.danmaku.danmaku.a.a_2 parser, DanmakuContext context);

    /** 是否用绘制缓存 */
    void a(boolean enable);

    /** 播放时间（毫秒） */
    long getCurrentTime();

    /** 添加一条弹幕 */
    void a(master.flame.danmaku.danmaku.model.c item);
}
