/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the comment
 * source (parser) handed to the player, written from its one caller (DanmakuManager), with only
 * the members it uses, under the library's own names.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    /** 解析出的弹幕集合 */
    protected abstract IDanmakus parse();
}
