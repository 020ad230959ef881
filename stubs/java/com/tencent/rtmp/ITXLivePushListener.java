/*
 * Stand-in for the Tencent live video SDK: push listener, written from LivePusher (which implements it and
 * calls it), with only the members it uses.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
