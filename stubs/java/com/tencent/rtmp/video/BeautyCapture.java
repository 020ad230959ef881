/*
 * Stand-in for the Tencent live video SDK: camera capture with the beauty filter, written from LivePusher and
 * PushEventTask, with only the members they use. A device: it opens no camera.
 */
package com.tencent.rtmp.video;

import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class BeautyCapture {

    public void startPreview(Bitmap watermark, int watermarkX, int watermarkY, TXCloudVideoView view,
                             int resolution, boolean frontCamera, boolean touchFocus,
                             int homeOrientation, int fps, int bitrate) {
    }

    public void stopPreview() {
    }

    public void setBeautyLevel(int level) {
    }

    public void setWhiteningLevel(int level) {
    }

    public void setBitrate(int bitrate) {
    }

    public void setBitrateRange(int min, int max) {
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
