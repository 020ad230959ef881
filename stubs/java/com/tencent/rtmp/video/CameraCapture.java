/*
 * Stand-in for the Tencent live video SDK: camera capture, written from LivePusher, with only the members it
 * uses. A device: it opens no camera; work for the camera thread runs at once on the caller's.
 */
package com.tencent.rtmp.video;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class CameraCapture {

    public CameraCapture(Context context) {
    }

    public void runOnCameraThread(Runnable task) {
        task.run();
    }

    public void startPreview(TXCloudVideoView view, int resolution, int bitrate, boolean touchFocus,
                             int fps, boolean frontCamera, int homeOrientation) {
    }

    public void stopPreview() {
    }

    public void switchCamera() {
    }

    public boolean setTorch(boolean enable) {
        return false;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public int getZoom() {
        return 0;
    }

    public boolean setZoom(int zoom) {
        return false;
    }
}
