/*
 * Stand-in for the Tencent live video SDK: push settings, written from LivePusher, with only the fields and
 * methods it uses. The defaults are plain values of this stand-in.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    /** 0: 360x640 … 5: 1280x720（见 LivePusher.sendCustomVideoData） */
    public int mVideoResolution = 0;
    public int mVideoFPS = 20;
    public int mVideoBitrate = 800;
    public int mMinVideoBitrate = 400;
    public int mMaxVideoBitrate = 1200;
    public boolean mAutoAdjustBitrate = false;
    public int mVideoEncodeGop = 3;
    public int mHomeOrientation = 1;
    public boolean mTouchFocus = true;
    public boolean mHardwareAccel = false;
    public boolean mFrontCamera = true;
    public int mBeautyLevel = 0;
    public int mWhiteningLevel = 0;
    public Bitmap mWatermark;
    public int mWatermarkX = 0;
    public int mWatermarkY = 0;
    public int mPauseFps = 5;
    /** 位 0：不用内置麦克风；位 1：不用摄像头 */
    public int mCustomModeType = 0;
    public int mAudioSample = 44100;

    public void setFrontCamera(boolean front) {
        this.mFrontCamera = front;
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        this.mBeautyLevel = beautyLevel;
        this.mWhiteningLevel = whiteningLevel;
    }
}
