/*
 * Runnable that stopPublish queues on the camera thread; it stops the pusher's audio recorder, if
 * any, and then drops the reference.
 */
package com.tencent.rtmp;

final class AudioStopTask
  implements Runnable
{
  final LivePusher pusher;

  AudioStopTask(LivePusher pusher)
  {
    this.pusher = pusher;
  }

  @Override
  public final void run()
  {
    if (this.pusher.audioRecorder != null)
      this.pusher.audioRecorder.stop();
    this.pusher.audioRecorder = null;
  }
}
