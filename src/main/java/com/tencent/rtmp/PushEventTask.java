/*
 * Handles one native push event on the main looper. Events 1005 and 6104 adjust encoding
 * internally and are never passed on; every other event goes to the preview log and the listener,
 * and is dropped when there is no listener.
 */
package com.tencent.rtmp;

import android.os.Bundle;

final class PushEventTask
  implements Runnable
{
  final int event;
  final Bundle extras;
  final LivePusher pusher;

  PushEventTask(LivePusher pusher, int event, Bundle extras)
  {
    this.pusher = pusher;
    this.event = event;
    this.extras = extras;
  }

  @Override
  public final void run()
  {
    // For 1005, PARAM1 is the new resolution index and PARAM2 the bitrate; a missing or negative
    // resolution ignores the event. Without screen capture the change goes through setConfig,
    // which restarts a running preview when the resolution differs.
    if (this.event == 1005)
    {
      int resolution = this.extras.getInt("EVT_PARAM1", -1);
      int bitrate = this.extras.getInt("EVT_PARAM2", 0);
      if (resolution < 0)
        return;
      if (this.pusher.beautyView != null)
        this.pusher.beautyView.setBitrate(bitrate);
      if (this.pusher.screenCapture != null)
      {
        this.pusher.screenCapture.setVideoParam(resolution, this.pusher.config.mVideoFPS, bitrate, this.pusher.config.mVideoEncodeGop);
      }
      else
      {
        this.pusher.config.mVideoResolution = resolution;
        this.pusher.config.mVideoBitrate = bitrate;
        this.pusher.setConfig(this.pusher.config);
      }
      TXLog.w("TXLivePublisher", "switch resolution to " + resolution + ",bitrate to " + bitrate);
    }
    else if (this.event == 6104)
    {
      // Event 6104 carries only a bitrate; with neither capture object it is only logged.
      int bitrate = this.extras.getInt("EVT_PARAM1", 0);
      if (this.pusher.screenCapture != null)
      {
        this.pusher.screenCapture.setBitrate(bitrate);
      }
      else if (this.pusher.beautyView != null)
      {
        this.pusher.config.mVideoBitrate = bitrate;
        this.pusher.beautyView.setBitrate(bitrate);
      }
      TXLog.w("TXLivePublisher", "switch bitrate to " + bitrate);
      return;
    }
    if (this.pusher.listener != null)
    {
      // -1307 clears publishing before the listener is told, so isPublishing already returns false
      // inside its callback.
      if (this.event == -1307)
        this.pusher.publishing = false;
      if (this.pusher.previewView != null)
        this.pusher.previewView.setLogText(null, this.extras, this.event);
      this.pusher.listener.onPushEvent(this.event, this.extras);
    }
  }
}
