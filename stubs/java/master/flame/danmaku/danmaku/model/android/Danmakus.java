/*
 * Stand-in for the DanmakuFlameMaster library (bullet comments over a video): the plain
 * comment collection that the caller's parser returns.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Empty here; the library's class stores the comments.
 */
public class Danmakus implements IDanmakus {
}
