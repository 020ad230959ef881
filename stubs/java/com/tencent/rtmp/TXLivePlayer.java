/*
 * Stand-in for the Tencent live video SDK: the live player for the viewer screen. A renderer and a network:
 * it plays nothing; startPlay reports PLAY_EVT_PLAY_BEGIN to the play listener on the main looper.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.playListener = listener;
    }

    /**
     * @return 0 开始播放，-1 地址为空
     */
    public int startPlay(String url, int type) {
        // Any non-empty URL and any type are accepted; only an empty or null URL gives -1.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
