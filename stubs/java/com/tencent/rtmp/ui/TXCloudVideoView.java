/*
 * Stand-in for the Tencent live video SDK: the video view, written from LivePusher, with only the members it
 * uses. A renderer: a plain FrameLayout that shows nothing of its own.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.video.BeautyCapture;

public class TXCloudVideoView extends FrameLayout {

    private BeautyCapture beautyCapture;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderRotation(int rotation) {
    }

    public void setUseBeautyView(boolean use) {
    }

    public BeautyCapture getBeautySurfaceView() {
        if (beautyCapture == null) {
            beautyCapture = new BeautyCapture();
        }
        return beautyCapture;
    }

    /** 调试信息（本替身不显示） */
    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    public void clearLog() {
    }
}
