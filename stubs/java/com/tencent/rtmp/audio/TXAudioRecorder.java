/*
 * Stand-in for the Tencent live video SDK: microphone recorder, written from LivePusher and its audio tasks,
 * with only the members they use. A device: it records nothing.
 */
package com.tencent.rtmp.audio;

public class TXAudioRecorder {

    public void setAudioParam(int sampleRate, int channels, int bits) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void Pause() {
    }

    public void Resume() {
    }

    public void setMute(boolean mute) {
    }
}
