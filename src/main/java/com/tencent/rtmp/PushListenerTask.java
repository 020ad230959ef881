/*
 * Assigns the pusher's listener on the main looper, the thread where event and status tasks read
 * it.
 */
package com.tencent.rtmp;

final class PushListenerTask
  implements Runnable
{
  final LivePusher pusher;
  final ITXLivePushListener listener;

  PushListenerTask(LivePusher pusher, ITXLivePushListener listener)
  {
    this.pusher = pusher;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    this.pusher.listener = this.listener;
  }
}
