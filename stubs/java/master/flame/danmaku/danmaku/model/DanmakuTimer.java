/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the play timer
 * that the player callback reports. The caller reads nothing from it.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Empty here; the library's timer holds the current play time.
 */
public class DanmakuTimer {
}
