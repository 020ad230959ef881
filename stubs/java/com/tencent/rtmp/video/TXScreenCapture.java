/*
 * Stand-in for the Tencent live video SDK: screen capture, written from LivePusher and PushEventTask, with
 * only the members they use. A device: it captures nothing.
 */
package com.tencent.rtmp.video;

import android.content.Context;
import android.graphics.Bitmap;

public class TXScreenCapture {

    public TXScreenCapture(Context context) {
    }

    public void setVideoParam(int resolution, int fps, int bitrate, int gop) {
    }

    public void setWatermark(Bitmap watermark, int x, int y) {
    }

    public void setPauseFps(int fps) {
    }

    public void setBitrateRange(int min, int max) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setPaused(boolean paused) {
    }

    public void sendVideoFrame(byte[] data, int format, int width, int height) {
    }

    public void stop() {
    }
}
