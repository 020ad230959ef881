/*
 * Stand-in for the Tencent live video SDK: play listener for the viewer screen.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
