/*
 * Stand-in for the Tencent live video SDK: the recorder that fills the stream while publishing is paused,
 * written from LivePusher, with only the members it uses. A device: it records nothing.
 */
package com.tencent.rtmp;

import android.content.Context;

public class Recorder {

    public Recorder(Context context) {
    }

    /**
     * The listener is not kept, so onVideoFrame is never called.
     */
    public void setListener(Listener listener) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * 暂停时的背景画面
     */
    public interface Listener {
        void onVideoFrame(byte[] data, int width, int height);
    }
}
