/*
 * Drives a live RTMP push session around the static TXRtmpApi. It holds the push config and owns
 * the local sources: a plain CameraCapture or beauty surface view for the camera, a screen
 * capture, a microphone recorder, a player for PCM audio handed back through onPcmData, and a
 * recorder used while paused. Settings and media are forwarded to TXRtmpApi. Push events and net
 * status from TXRtmpApi are reposted to the main looper as task objects, which read and write this
 * object's package-private fields such as listener, publishing, config, beautyView and
 * screenCapture. beautyEnabled is derived from mHardwareAccel only in setConfig, so setConfig must
 * run before startPreview for the beauty path to be chosen; every camera operation is then routed
 * to either cameraCapture or beautyView by that flag.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.rtmp.audio.TXAudioPlayer;
import com.tencent.rtmp.audio.TXAudioRecorder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.util.CpuMonitor;
import com.tencent.rtmp.video.BeautyCapture;
import com.tencent.rtmp.video.CameraCapture;
import com.tencent.rtmp.video.TXScreenCapture;

public final class LivePusher
  implements ITXLivePushListener, TXRtmpApi.IRtmpDataListener, Recorder.Listener
{
  /**
   * Created by startPublish when null and cleared by stopPublish, either directly or through
   * AudioStopTask on the camera thread.
   */
  TXAudioRecorder audioRecorder;
  /**
   * Created on the first onPcmData call with that call's sample rate and channel count; stopped
   * and cleared in stopPublish.
   */
  private TXAudioPlayer audioPlayer;
  private Context appContext;
  private CameraCapture cameraCapture;
  /**
   * Mirrors config.mHardwareAccel: true routes camera calls to beautyView, false to cameraCapture.
   */
  private boolean beautyEnabled = false;
  BeautyCapture beautyView;
  /**
   * Read by NetStatusTask to add a CPU_USAGE entry to each status bundle.
   */
  CpuMonitor cpuMonitor = new CpuMonitor();
  /**
   * Null when constructed with a null Context, in which case setPushListener assigns the listener
   * directly instead of posting.
   */
  private Handler mainHandler;
  ITXLivePushListener listener;
  /**
   * Values from the previous setConfig, compared with the next config to decide whether the
   * preview or screen capture must be reconfigured; null until the first setConfig.
   */
  private ConfigSnapshot lastConfig;
  /**
   * Created on the first pausePublish and reused; it is stopped by resumePublish, stopPublish and
   * startPublish.
   */
  private Recorder recorder;
  private int renderRotation = 0;
  TXScreenCapture screenCapture;
  TXLivePushConfig config;
  TXCloudVideoView previewView;
  /**
   * Set by startPublish and cleared by stopPublish, by an empty url in startPublish and by
   * PushEventTask on event -1307; isPublishing also requires TXRtmpApi to report publishing.
   */
  boolean publishing;

  public LivePusher(Context context)
  {
    // The application context avoids holding on to an Activity; the handler on its main looper is
    // where native callbacks are reposted.
    if (context != null)
    {
      this.appContext = context.getApplicationContext();
      this.mainHandler = new Handler(this.appContext.getMainLooper());
    }
    this.listener = null;
    this.publishing = false;
    // The same temp path is set again on each startPublish.
    TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
  }

  public final void setConfig(TXLivePushConfig newConfig)
  {
    // The preview is restarted only when it is running and a value it was started with has
    // changed. For example, switching mHardwareAccel from false to true stops CameraCapture and
    // restarts through the beauty view. beautyEnabled is updated between the stop and the start,
    // so stopPreview tears down the old path and startPreview builds the new one. The view is
    // saved first because stopPreview clears previewView.
    if ((this.lastConfig != null) && (this.previewView != null) && ((this.lastConfig.homeOrientation != newConfig.mHomeOrientation) || (this.lastConfig.videoResolution != newConfig.mVideoResolution) || (this.lastConfig.touchFocus != newConfig.mTouchFocus) || (this.lastConfig.videoFps != newConfig.mVideoFPS) || (this.lastConfig.hardwareAccel != newConfig.mHardwareAccel)))
    {
      TXCloudVideoView view = this.previewView;
      stopPreview();
      this.config = newConfig;
      if (this.config.mHardwareAccel)
        this.beautyEnabled = true;
      else
        this.beautyEnabled = false;
      startPreview(view);
    }
    // Assigned again in every case, so the same state holds whether or not the preview was
    // restarted.
    this.config = newConfig;
    if (this.config.mHardwareAccel)
      this.beautyEnabled = true;
    else
      this.beautyEnabled = false;
    // Only a resolution or fps change is pushed to a running screen capture here; watermark, pause
    // fps and bitrate range are reapplied below on every call.
    if ((this.lastConfig != null) && (this.screenCapture != null) && ((this.lastConfig.videoResolution != newConfig.mVideoResolution) || (this.lastConfig.videoFps != newConfig.mVideoFPS)))
      this.screenCapture.setVideoParam(newConfig.mVideoResolution, this.config.mVideoFPS, this.config.mVideoBitrate, this.config.mVideoEncodeGop);
    if ((this.config != null) && (this.screenCapture != null))
    {
      this.screenCapture.setWatermark(this.config.mWatermark, this.config.mWatermarkX, this.config.mWatermarkY);
      this.screenCapture.setPauseFps(this.config.mPauseFps);
      // With automatic bitrate the encoder may move between min and max; otherwise the range
      // collapses to the fixed rate, e.g. mVideoBitrate 800 gives 800 to 800.
      if (this.config.mAutoAdjustBitrate)
        this.screenCapture.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
      else
        this.screenCapture.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
    }
    if ((this.config != null) && (this.beautyView != null))
    {
      if (this.config.mAutoAdjustBitrate)
        this.beautyView.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
      else
        this.beautyView.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
    }
    // The native layer receives every config, even before any capture object exists.
    TXRtmpApi.setPublishConfig(this.config);
    // The snapshot is taken only after all comparisons, so the next call compares against this
    // config.
    if (this.lastConfig == null)
      this.lastConfig = new ConfigSnapshot();
    this.lastConfig.homeOrientation = this.config.mHomeOrientation;
    this.lastConfig.touchFocus = this.config.mTouchFocus;
    this.lastConfig.videoFps = this.config.mVideoFPS;
    this.lastConfig.videoResolution = this.config.mVideoResolution;
    this.lastConfig.hardwareAccel = this.config.mHardwareAccel;
  }

  public final TXLivePushConfig getConfig()
  {
    return this.config;
  }

  public final void setPushListener(ITXLivePushListener pushListener)
  {
    // The listener field is written on the main looper, the thread where the event tasks read it;
    // because posts run in order, tasks already queued still see the old listener.
    if (this.mainHandler != null)
      this.mainHandler.post(new PushListenerTask(this, pushListener));
    else
      this.listener = pushListener;
    // This object registers with TXRtmpApi only while a listener is given, and unregisters on
    // null.
    if (pushListener != null)
      TXRtmpApi.setPushListener(this);
    else
      TXRtmpApi.setPushListener(null);
  }

  public final int startPublish(String url)
  {
    int result = 0;
    // publishing is raised before validation and lowered again for an empty or null url, which
    // returns -1.
    this.publishing = true;
    if (TextUtils.isEmpty(url))
    {
      this.publishing = false;
      result = -1;
    }
    else
    {
      // Publishing without setConfig uses a default config, which is kept for later calls.
      if (this.config == null)
        this.config = new TXLivePushConfig();
      url = url.trim();
      TXRtmpApi.setPublishConfig(this.config);
      TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
      TXRtmpApi.setDeviceInfo(this.appContext);
      // When bit 0x1 of mCustomModeType is clear, the pusher records microphone audio itself; when
      // it is set, no recorder is created or started here.
      if ((0x1 & this.config.mCustomModeType) != 1)
      {
        // The recorder is configured only when created, from mAudioSample, so a later config
        // change does not reach an existing recorder.
        if (this.audioRecorder == null)
        {
          this.audioRecorder = new TXAudioRecorder();
          this.audioRecorder.setAudioParam(this.config.mAudioSample, 1, 16);
        }
        // While a camera capture exists, the recorder is started on the camera thread, matching
        // its stop in stopPublish.
        if (this.cameraCapture != null)
          this.cameraCapture.runOnCameraThread(new AudioStartTask(this));
        else
          this.audioRecorder.start();
      }
      TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
      TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
      TXLog.d("TXLivePublisher", "=====  StartPublish url = " + url + "    ======");
      TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
      TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
      // This object receives frames and PCM data from the native layer through onVideoFrame and
      // onPcmData.
      TXRtmpApi.setRtmpDataListener(this);
      TXRtmpApi.startPublishRtmp(url);
      // A recorder left running from an earlier pause is stopped when a new push starts.
      if (this.recorder != null)
        this.recorder.stop();
    }
    return result;
  }

  public final int stopPublish()
  {
    TXRtmpApi.stopPublishRtmp();
    // Uses the same 0x1 gate as startPublish; with a camera capture, the recorder is stopped and
    // cleared on the camera thread.
    if ((this.config != null) && ((0x1 & this.config.mCustomModeType) != 1))
    {
      if (this.cameraCapture != null)
        this.cameraCapture.runOnCameraThread(new AudioStopTask(this));
      else if (this.audioRecorder != null)
      {
        this.audioRecorder.stop();
        this.audioRecorder = null;
      }
    }
    // Screen capture is stopped and discarded, so a later push needs startScreenCapture again.
    stopScreenCapture();
    this.publishing = false;
    if (this.previewView != null)
      this.previewView.clearLog();
    if (this.recorder != null)
      this.recorder.stop();
    TXRtmpApi.setRtmpDataListener(null);
    if (this.audioPlayer != null)
    {
      this.audioPlayer.stop();
      this.audioPlayer = null;
    }
    // Always returns 0.
    return 0;
  }

  public final void pausePublish()
  {
    if (!isPublishing())
    {
      TXLog.w("TXLivePublisher", "pausePublish when is not publishing");
    }
    else
    {
      // The recorder is created once, with this object as its listener, and receives the current
      // config each time it starts.
      if (this.recorder == null)
      {
        this.recorder = new Recorder(this.appContext);
        this.recorder.setListener(this);
      }
      if (this.recorder != null)
      {
        this.recorder.setConfig(this.config);
        this.recorder.start();
      }
      // Microphone and screen capture are switched to their paused state while the recorder runs;
      // camera capture is left as is.
      if (this.audioRecorder != null)
        this.audioRecorder.Pause();
      if (this.screenCapture != null)
        this.screenCapture.setPaused(true);
      // Pause fps from the current config is applied on every pause.
      if (this.screenCapture != null)
        this.screenCapture.setPauseFps(this.config.mPauseFps);
    }
  }

  public final void resumePublish()
  {
    if (!isPublishing())
    {
      TXLog.w("TXLivePublisher", "resumePublish when is not publishing");
    }
    else
    {
      // Reverses pausePublish: the recorder stops, the microphone resumes and screen capture is
      // unpaused.
      if (this.recorder != null)
        this.recorder.stop();
      if (this.audioRecorder != null)
        this.audioRecorder.Resume();
      if (this.screenCapture != null)
        this.screenCapture.setPaused(false);
    }
  }

  public final boolean isPublishing()
  {
    // Both the local flag and the native state must agree; after event -1307 clears the flag, this
    // returns false whatever TXRtmpApi reports.
    return (this.publishing) && (TXRtmpApi.isPublishing());
  }

  public final void startPreview(TXCloudVideoView view)
  {
    if (this.config == null)
      this.config = new TXLivePushConfig();
    // When bit 0x2 of mCustomModeType is set, no preview is started and previewView is left
    // unchanged.
    if ((this.config == null) || ((0x2 & this.config.mCustomModeType) != 2))
    {
      this.previewView = view;
      // CameraCapture is created only for the non-beauty path and is kept across restarts.
      if ((!this.beautyEnabled) && (this.cameraCapture == null))
        this.cameraCapture = new CameraCapture(this.appContext);
      if ((this.config != null) && (view != null))
      {
        // The rotation stored by setRenderRotation is applied before capture starts, so a rotation
        // set before any preview still takes effect.
        view.setRenderRotation(this.renderRotation);
        if (!this.beautyEnabled)
        {
          this.previewView.setUseBeautyView(false);
          this.cameraCapture.startPreview(view, this.config.mVideoResolution, this.config.mVideoBitrate, this.config.mTouchFocus, this.config.mVideoFPS, this.config.mFrontCamera, this.config.mHomeOrientation);
        }
        else
        {
          // The beauty path takes its surface from the view and gets watermark, beauty and
          // whitening levels from config; the plain camera path gets none of these.
          this.beautyView = view.getBeautySurfaceView();
          this.previewView.setUseBeautyView(true);
          this.beautyView.startPreview(this.config.mWatermark, this.config.mWatermarkX, this.config.mWatermarkY, view, this.config.mVideoResolution, this.config.mFrontCamera, this.config.mTouchFocus, this.config.mHomeOrientation, this.config.mVideoFPS, this.config.mVideoBitrate);
          this.beautyView.setBeautyLevel(this.config.mBeautyLevel);
          this.beautyView.setWhiteningLevel(this.config.mWhiteningLevel);
        }
      }
    }
  }

  public final int stopPreview()
  {
    // Uses the same 0x2 gate as startPreview; previewView is cleared in every case.
    if ((this.config == null) || ((0x2 & this.config.mCustomModeType) != 2))
    {
      if (!this.beautyEnabled)
      {
        if (this.cameraCapture != null)
          this.cameraCapture.stopPreview();
      }
      else if (this.beautyView != null)
        this.beautyView.stopPreview();
    }
    this.previewView = null;
    // Always returns 0.
    return 0;
  }

  public final void switchCamera()
  {
    if (!this.beautyEnabled)
    {
      if (this.cameraCapture != null)
        this.cameraCapture.switchCamera();
    }
    else if (this.beautyView != null)
      this.beautyView.switchCamera();
    // The front-camera flag in config is flipped even when no capture object exists, so the next
    // startPreview opens the other camera.
    if (this.config != null)
      this.config.setFrontCamera(!this.config.mFrontCamera);
  }

  public final boolean setTorch(boolean enable)
  {
    // Returns false when the active capture object for the current path is missing.
    boolean result = false;
    if (!this.beautyEnabled)
    {
      if (this.cameraCapture == null)
        result = false;
      else
        result = this.cameraCapture.setTorch(enable);
    }
    else if (this.beautyView != null)
      result = this.beautyView.setTorch(enable);
    return result;
  }

  public final int getZoom()
  {
    // Returns 0 when the active capture is missing or does not support zoom.
    int zoom = 0;
    if (!this.beautyEnabled)
    {
      if ((this.cameraCapture != null) && (this.cameraCapture.isZoomSupported()))
        zoom = this.cameraCapture.getZoom();
    }
    else if ((this.beautyView != null) && (this.beautyView.isZoomSupported()))
      zoom = this.beautyView.getZoom();
    return zoom;
  }

  public final boolean setZoom(int zoom)
  {
    // Returns false under the same conditions as getZoom.
    boolean result = false;
    if (!this.beautyEnabled)
    {
      if ((this.cameraCapture != null) && (this.cameraCapture.isZoomSupported()))
        result = this.cameraCapture.setZoom(zoom);
    }
    else if ((this.beautyView != null) && (this.beautyView.isZoomSupported()))
      result = this.beautyView.setZoom(zoom);
    return result;
  }

  public final void setMute(boolean mute)
  {
    // Has an effect only while a recorder exists, i.e. from startPublish to stopPublish; a mute
    // set earlier is not kept by the new recorder.
    if (this.audioRecorder != null)
      this.audioRecorder.setMute(mute);
  }

  public final void setBeautyFilter(int beautyLevel, int whiteningLevel)
  {
    // Stored in config so the beauty view gets these levels again on the next startPreview.
    if (this.config != null)
      this.config.setBeautyFilter(beautyLevel, whiteningLevel);
    // Without hardware acceleration the filter is applied by the native layer; with it, by the
    // beauty view.
    if (!this.beautyEnabled)
    {
      TXRtmpApi.setBeautyFilter(beautyLevel, whiteningLevel);
    }
    else if (this.beautyView != null)
    {
      this.beautyView.setBeautyLevel(beautyLevel);
      this.beautyView.setWhiteningLevel(whiteningLevel);
    }
  }

  @Override
  public final void onPushEvent(int event, Bundle extras)
  {
    // Work is done in PushEventTask on the main looper, where the pusher's fields are read and
    // written.
    this.mainHandler.post(new PushEventTask(this, event, extras));
  }

  @Override
  public final void onNetStatus(Bundle status)
  {
    // Status is handled in NetStatusTask on the main looper.
    this.mainHandler.post(new NetStatusTask(this, status));
  }

  @Override
  public final void onVideoFrame(byte[] data, int width, int height)
  {
    // Frames go to screen capture as format 5 while it exists; otherwise they go back to TXRtmpApi
    // with their size.
    if (this.screenCapture != null)
      this.screenCapture.sendVideoFrame(data, 5, width, height);
    else
      TXRtmpApi.sendVideoBackgroudWithRBGA(data, width, height);
  }

  @Override
  public final void onVideoData(byte[] data, int width, int height, int format, int rotation, long timestamp)
  {
  }

  @Override
  public final void onPcmData(byte[] data, int sampleRate, int channels, long timestamp)
  {
    // The player is created once, from the first chunk's sample rate and channel count; later
    // chunks are played with that first setup.
    if (this.audioPlayer == null)
    {
      this.audioPlayer = new TXAudioPlayer();
      this.audioPlayer.setAudioParam(sampleRate, channels, 16);
      this.audioPlayer.start();
    }
    if (this.audioPlayer != null)
      this.audioPlayer.play(data, timestamp);
  }

  public final int sendCustomVideoData(byte[] data, int format, int width, int height)
  {
    // the frame has to be at least as large as the configured resolution
    int minHeight = 640;
    int minWidth = 360;
    int result;
    // Returns -5 without config, -1 for an unknown resolution index, -4 for a frame smaller than
    // the minimum, -2 for a short buffer and -3 for an unknown format; otherwise it returns the
    // native result, or 0 when the frame goes to screen capture.
    if (this.config == null)
    {
      result = -5;
    }
    else
    {
      // Index 0 keeps the 360x640 defaults; indices 0 to 2 require tall frames and 3 to 5 wide
      // ones. For example, index 4 needs width at least 960 and height at least 540, so a 1280x720
      // frame passes and a 540x960 frame returns -4.
      switch (this.config.mVideoResolution)
      {
      case 0:
        break;
      case 1:
        minHeight = 960;
        minWidth = 540;
        break;
      case 2:
        minWidth = 720;
        minHeight = 1280;
        break;
      case 3:
        minWidth = 640;
        minHeight = 360;
        break;
      case 4:
        minWidth = 960;
        minHeight = 540;
        break;
      case 5:
        minWidth = 1280;
        minHeight = 720;
        break;
      default:
        TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid video_resolution");
        return -1;
      }
      if ((minWidth <= width) && (minHeight <= height))
      {
        // Formats 1, 2, 3 and 5 go to an active screen capture unchanged; any other format, or any
        // format without screen capture, takes the native path.
        if (((format != 5) && (format != 1) && (format != 2) && (format != 3)) || (this.screenCapture == null))
        {
          // The length check requires 1.5 bytes per pixel; e.g. 360x640 needs at least 345600
          // bytes.
          if (data.length < width * height * 3 / 2)
          {
            TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid yuvBuffer");
            result = -2;
          }
          else if ((format > 0) && (format <= 5))
          {
            // Formats 1 to 5 pass here, so format 5 without screen capture also goes to the native
            // call.
            result = TXRtmpApi.sendVideoWithYUV(data, format, width, height, true);
          }
          else
          {
            TXLog.e("TXLivePublisher", "Unkown video format :" + format);
            result = -3;
          }
        }
        else
        {
          this.screenCapture.sendVideoFrame(data, format, width, height);
          result = 0;
        }
      }
      else
      {
        result = -4;
      }
    }
    return result;
  }

  public static void sendPcmAudio(byte[] data)
  {
    // Static, so PCM is passed straight to the native layer whatever this pusher's state.
    TXRtmpApi.sendAudioWithPCM(data, false, true);
  }

  public final void startScreenCapture()
  {
    // Below Lollipop the failure is reported through TXRtmpApi.onPushEvent as event -1309 with a
    // description, and logged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    {
      Bundle bundle = new Bundle();
      bundle.putString("EVT_DESCRIPTION", "录屏失败,不支持的Android系统版本,需要5.0以上的系统");
      TXRtmpApi.onPushEvent(-1309, bundle);
      TXLog.e("TXLivePublisher", "Screen capture need running on Android Lollipop or higher version, current:" + Build.VERSION.SDK_INT);
    }
    else
    {
      // An existing capture object is reused, so a second call reconfigures it.
      if (this.screenCapture == null)
        this.screenCapture = new TXScreenCapture(this.appContext);
      // Without a config the defaults are used, as startPreview and startPublish do. With an
      // unknown resolution the capture object is created but left unconfigured.
      if (this.config == null)
        this.config = new TXLivePushConfig();
      switch (this.config.mVideoResolution)
      {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        this.screenCapture.setVideoParam(this.config.mVideoResolution, this.config.mVideoFPS, this.config.mVideoBitrate, this.config.mVideoEncodeGop);
        // Clears any pause set by pausePublish.
        this.screenCapture.setPaused(false);
        if (this.config != null)
        {
          this.screenCapture.setWatermark(this.config.mWatermark, this.config.mWatermarkX, this.config.mWatermarkY);
          this.screenCapture.setPauseFps(this.config.mPauseFps);
          if (this.config.mAutoAdjustBitrate)
            this.screenCapture.setBitrateRange(this.config.mMinVideoBitrate, this.config.mMaxVideoBitrate);
          else
            this.screenCapture.setBitrateRange(this.config.mVideoBitrate, this.config.mVideoBitrate);
        }
        break;
      default:
        TXLog.e("TXLivePublisher", "startScreenCapture: invalid video_resolution");
        break;
      }
    }
  }

  public final void stopScreenCapture()
  {
    if (this.screenCapture != null)
      this.screenCapture.stop();
    // Clearing the reference makes onVideoFrame and sendCustomVideoData fall back to the native
    // path.
    this.screenCapture = null;
  }

  public final void setRenderRotation(int rotation)
  {
    // Stored so startPreview applies it to later views.
    this.renderRotation = rotation;
    if (this.previewView != null)
      this.previewView.setRenderRotation(this.renderRotation);
  }

  // Config values whose change requires the preview to be restarted
  private final class ConfigSnapshot
  {
    /**
     * Copied from mHomeOrientation, mVideoResolution, mTouchFocus, mVideoFPS and mHardwareAccel at
     * the end of each setConfig.
     */
    int homeOrientation;
    int videoResolution;
    boolean touchFocus;
    int videoFps;
    boolean hardwareAccel;

    private ConfigSnapshot()
    {
    }
  }
}
