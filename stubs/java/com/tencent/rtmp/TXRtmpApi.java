/*
 * Stand-in for the Tencent live video SDK: the native RTMP publisher, written from LivePusher, with only the
 * members it uses. A device and a network: it sends nothing. startPublishRtmp reports
 * PUSH_EVT_PUSH_BEGIN to the push listener at once (LivePusher moves it to the main thread), and
 * isPublishing follows start and stop.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

public class TXRtmpApi {

    private static ITXLivePushListener pushListener;
    private static volatile boolean publishing;

    public static void setTempPath(String path) {
    }

    public static void setPublishConfig(TXLivePushConfig config) {
    }

    public static void setDeviceInfo(Context context) {
    }

    public static void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    /**
     * The data listener is dropped, so onVideoData and onPcmData are never called.
     */
    public static void setRtmpDataListener(IRtmpDataListener listener) {
    }

    /**
     * The URL is never checked, so even a null or empty one marks publishing as started.
     */
    public static void startPublishRtmp(String url) {
        publishing = true;
        Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", "推流已开始");
        onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, bundle);
    }

    public static void stopPublishRtmp() {
        publishing = false;
    }

    public static boolean isPublishing() {
        return publishing;
    }

    /**
     * 把事件交给推流监听（没有监听就丢掉）
     */
    public static void onPushEvent(int event, Bundle param) {
        ITXLivePushListener listener = pushListener;
        if (listener != null) {
            listener.onPushEvent(event, param);
        }
    }

    public static void setBeautyFilter(int beautyLevel, int whiteningLevel) {
    }

    public static void sendVideoBackgroudWithRBGA(byte[] data, int width, int height) {
    }

    public static int sendVideoWithYUV(byte[] data, int format, int width, int height, boolean rotate) {
        return 0;
    }

    public static void sendAudioWithPCM(byte[] data, boolean isMute, boolean isCustom) {
    }

    /**
     * 推流端收到的音视频数据
     */
    public interface IRtmpDataListener {
        void onVideoData(byte[] data, int width, int height, int format, int rotation, long timestamp);

        void onPcmData(byte[] data, int sampleRate, int channels, long timestamp);
    }
}
