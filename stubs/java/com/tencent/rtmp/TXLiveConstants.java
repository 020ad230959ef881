/*
 * Stand-in for the Tencent live video SDK: the event codes the live screens use.
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    /** 推流已开始（TXRtmpApi 报给推流监听） */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    /** 播放已开始 */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** 播放结束 */
    public static final int PLAY_EVT_PLAY_END = 2006;
    /** 网络断开，播放失败 */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
