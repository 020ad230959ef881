/*
 * Stand-in for the Tencent live video SDK: PCM audio player, written from LivePusher, with only the members it
 * uses. A device: it plays nothing.
 */
package com.tencent.rtmp.audio;

public class TXAudioPlayer {

    public void setAudioParam(int sampleRate, int channels, int bits) {
    }

    public void start() {
    }

    public void play(byte[] data, long timestamp) {
    }

    public void stop() {
    }
}
