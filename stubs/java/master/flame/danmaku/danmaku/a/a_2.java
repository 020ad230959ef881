/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the comment
 * source (parser) handed to the player, written from its one caller (DanmakuManager), with only
 * the members it uses, under the names it uses.
 */
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.l;

public abstract class a_2 {

    /** 解析出的弹幕集合 */
    protected abstract l b();
}
