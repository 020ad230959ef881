/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): a collection of
 * comments, as a parser yields it. The caller reads nothing from it.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Empty here; the library's collection can add, remove and count comments.
 */
public interface IDanmakus {
}
