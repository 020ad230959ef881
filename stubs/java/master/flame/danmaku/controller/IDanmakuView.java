/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the player
 * interface, written from its one caller (DanmakuManager), with only the members it uses, under
 * the library's own names. ui.widget.DanmakuView implements it.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    /** 已准备好 */
    boolean isPrepared();

    /** 已暂停 */
    boolean isPaused();

    /** 开始 */
    void start();

    /** 暂停 */
    void pause();

    /** 继续 */
    void resume();

    /** 释放 */
    void release();

    void setCallback(DrawHandler.Callback callback);

    /** 准备：准备好后回调 callback 的 prepared() */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    /** 是否用绘制缓存 */
    void enableDanmakuDrawingCache(boolean enable);

    /** 播放时间（毫秒） */
    long getCurrentTime();

    /** 添加一条弹幕 */
    void addDanmaku(BaseDanmaku item);
}
