/*
 * Runnable that starts the pusher's audio recorder, if one exists; startPublish queues it on the
 * camera thread.
 */
package com.tencent.rtmp;

final class AudioStartTask
  implements Runnable
{
  final LivePusher pusher;

  AudioStartTask(LivePusher pusher)
  {
    this.pusher = pusher;
  }

  @Override
  public final void run()
  {
    if (this.pusher.audioRecorder != null)
      this.pusher.audioRecorder.start();
  }
}
