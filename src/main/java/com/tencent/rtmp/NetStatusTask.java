/*
 * Runs on the main looper for one status bundle: it adds the pusher's CPU usage, shows the bundle
 * in the preview log and passes it to the listener, doing nothing while no listener is set.
 */
package com.tencent.rtmp;

import android.os.Bundle;

final class NetStatusTask
  implements Runnable
{
  final Bundle extras;
  final LivePusher pusher;

  NetStatusTask(LivePusher pusher, Bundle extras)
  {
    this.pusher = pusher;
    this.extras = extras;
  }

  @Override
  public final void run()
  {
    if (this.pusher.listener != null)
    {
      this.extras.putString("CPU_USAGE", this.pusher.cpuMonitor.getUsage());
      if (this.pusher.previewView != null)
        this.pusher.previewView.setLogText(this.extras, null, 0);
      this.pusher.listener.onNetStatus(this.extras);
    }
  }
}
