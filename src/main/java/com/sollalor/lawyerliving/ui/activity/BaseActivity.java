/*
 * Lets a screen pick an image from the camera or the gallery, optionally crop it, and receive it
 * as a Bitmap through onImageLoaded together with the position passed to showImageSelector. The
 * flow runs showImageSelector, then onImageSelected, which starts the camera (request 12) or the
 * gallery (request 11), then onActivityResult, which either hands the image to the cropper or
 * decodes it itself. The class also keeps one reusable loading, loading-view and alert dialog, and
 * routes handler messages to onHandleMessage. It registers itself in ActivityStack on every
 * resume; on destroy it leaves that stack and cancels the network requests tagged with it.
 */
package com.sollalor.lawyerliving.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.sollalor.lawyerliving.ui.fragment.dialog.AlertDialogFragment;
import com.sollalor.lawyerliving.ui.fragment.dialog.LoadingDialogFragment;
import com.sollalor.lawyerliving.ui.fragment.dialog.LoadingViewFragment;
import com.sollalor.lawyerliving.ui.fragment.dialog.SelectImageDialogFragment;
import com.sollalor.lawyerliving.util.ActivityStack;
import com.sollalor.lawyerliving.util.image.BitmapUtils;
import com.sollalor.lawyerliving.util.image.ImageCropper;
import com.sollalor.lawyerliving.util.image.ImageFileUtils;
import com.sollalor.lawyerliving.util.net.OkHttpManager;
import com.sollalor.lawyerliving.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity implements
		SelectImageDialogFragment.ImageSelectListener {

	/**
	 * Holds the activity only weakly, so a message still queued does not keep a destroyed activity
	 * in memory; a message that arrives after the activity has been collected is dropped.
	 */
	private static class ActivityHandler extends Handler {

		private final WeakReference<BaseActivity> activityRef;

		public ActivityHandler(BaseActivity act) {
			activityRef = new WeakReference<BaseActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = activityRef.get();
			if (activity != null) {
				activity.onHandleMessage(msg);
			}
		}
	}

	private ImageCropper cropper;
	/**
	 * Path of the last camera capture file, or the gallery image's path after an uncropped gallery
	 * pick.
	 */
	private String imagePath;
	private String imageDir = StoragePaths.externalRoot;

	private SelectImageDialogFragment selectImageDialog;
	protected LoadingDialogFragment loadingDialog;
	protected LoadingViewFragment loadingViewDialog;
	/**
	 * When true, both gallery and camera results go to the cropper at outputWidth by outputHeight;
	 * when false, they are decoded here directly.
	 */
	protected boolean useCrop = true;

	/**
	 * Created during construction, so it is bound to the thread's looper at that point and
	 * onHandleMessage runs on that thread.
	 */
	protected Handler handler = new ActivityHandler(this);
	private AlertDialogFragment alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cropper = new ImageCropper(this);
		// The camera or crop app may outlive this activity, even its process: the paths and the
		// position that its result needs come back from the saved state.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
			cropper.imagePath = savedInstanceState.getString("cropPath");
			selectedPosition = savedInstanceState.getInt("selectedPosition", -1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
		outState.putString("cropPath", cropper.imagePath);
		outState.putInt("selectedPosition", selectedPosition);
	}

	/**
	 * Hook for subclasses; index is the position last given to showImageSelector, or -1 if none
	 * has been given since creation.
	 */
	protected void onImageLoaded(String path, Bitmap bmp, int index) {
	}

	/**
	 * One dialog instance is reused, and the isAdded check keeps a second tap from showing it
	 * twice.
	 */
	public void showImageSelector(int position) {
		selectedPosition = position;
		if (selectImageDialog == null) {
			selectImageDialog = SelectImageDialogFragment.newInstance();
		}
		if (!selectImageDialog.isAdded()) {
			selectImageDialog.setOnImageSelectedListener(this);
			selectImageDialog.show(getFragmentManager(), "selectImage");
		}
	}

	@Override
	public void onImageSelected(SelectImageDialogFragment.SELECTED_TYPE selectedType) {
		switch (selectedType) {
		case camera:
			// The camera writes into imageDir on external storage, so without mounted storage the
			// result is only a log line and no camera is started.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The name is the capture's second, so a capture at second 1234 writes
				// imageDir/1234.jpg. Two captures within the same second share the name, which is
				// why any old file is deleted first.
				long timestamp = System.currentTimeMillis() / 1000;
				imagePath = imageDir + "/" + timestamp + ".jpg";
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
				Uri outputfileUri = Uri.fromFile(file);
				cropper.captureUri = outputfileUri;
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						outputfileUri);
				startActivityForResult(cameraIntent, 12);
			} else {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			}
			break;
		case album:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 11);
			break;
		}
	}

	/**
	 * Sets the crop output size (200 by 200 by default); it only matters while useCrop is true.
	 */
	protected void setOutputSize(int w, int h) {
		outputWidth = w;
		outputHeight = h;
	}

	private int outputWidth = 200;
	private int outputHeight = 200;
	private int selectedPosition = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so imagePath may still name a camera file that
		// was never written.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 10 is treated as the crop result and decodes whatever cropper.imagePath
			// holds.
			case 10:
				Bitmap bmp = BitmapUtils
						.decodeFileCompressed(cropper.imagePath);
				if (bmp != null) {
					onImageLoaded(cropper.imagePath, bmp, selectedPosition);
				}
				break;
			case 11:
				Uri uri = data.getData();
				if (useCrop) {
					cropper.crop(uri, 1, outputWidth, outputHeight);
					break;
				}

				imagePath = ImageFileUtils.getPathFromCursor(this, uri);
				ContentResolver resolver = getContentResolver();
				try {

					// The first pass reads only the dimensions, and the stream is opened again for
					// the second pass because the first one is consumed. Each is closed after its pass.
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					InputStream in = resolver.openInputStream(uri);
					BitmapFactory.decodeStream(in, null, opt);
					in.close();
					opt.inJustDecodeBounds = false;
					// The sample size targets about 300 px of width. For a 1200 px wide image the
					// scale is 4; for a width under 300 the scale is 0, which is clamped to 1.
					// BitmapFactory rounds inSampleSize down to a power of two, so 1000 px gives
					// 3, which decodes as 2.
					int scale = (int) (opt.outWidth / (float) 300);
					opt.inSampleSize = (scale > 0) ? scale : 1;
					in = resolver.openInputStream(uri);
					Bitmap photoBmp = BitmapFactory.decodeStream(in, null, opt);
					in.close();
					if (photoBmp != null) {
						onImageLoaded(imagePath, photoBmp, selectedPosition);
					}
				} catch (IOException e) {
					Log.i("Exception", "select pic Exception!");
				}
				break;
			case 12:
				// The camera wrote to imagePath, so that file is either cropped or decoded with
				// sampling.
				if (useCrop) {
					cropper.crop(Uri.fromFile(new File(imagePath)), 1,
							outputWidth, outputHeight);
				} else {
					bmp = BitmapUtils.decodeFileSampled(imagePath);
					if (bmp != null) {
						onImageLoaded(imagePath, bmp, selectedPosition);
					}
				}
				break;
			}
		}
	}

	/**
	 * A dialog fragment has its fragment manager from show() until its removal is done, so a show
	 * or dismiss still waiting in the manager counts too; isVisible lags until the view is drawn.
	 */
	public void showLoading(String title, boolean canCancel) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialogFragment.newInstance(title, canCancel);
		}
		if (loadingDialog.getFragmentManager() == null) {
			loadingDialog.show(getFragmentManager(), "loading");
		}
	}

	/**
	 * Dismisses only while the dialog is attached, so calling this without a matching showLoading
	 * does nothing.
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
			loadingDialog.dismiss();
		}
	}

	/** As showLoading. */
	public void showLoadingView(String title, boolean canCancel) {
		if (loadingViewDialog == null) {
			loadingViewDialog = LoadingViewFragment.newInstance(title,
					canCancel);
		}
		if (loadingViewDialog.getFragmentManager() == null) {
			loadingViewDialog.show(getFragmentManager(), "loadingView");
		}
	}

	public void hideLoadingView() {
		if (loadingViewDialog != null && loadingViewDialog.getFragmentManager() != null) {
			loadingViewDialog.dismiss();
		}
	}

	protected void onHandleMessage(Message msg) {
	}

	/**
	 * One alert instance is reused; while it is showing, a further call is ignored, along with its
	 * texts and listener.
	 */
	public void showAlertDialog(String leftText, String rightText,
			String title, String content, AlertDialogFragment.ConfirmListener dismisListener) {
		if (alertDialog == null) {
			alertDialog = new AlertDialogFragment();
		}
		if (!alertDialog.isAdded()) {
			alertDialog.setTitleAndContent(title, content);
			alertDialog.setButtonTexts(leftText, rightText);
			alertDialog.setOnConfirmListener(dismisListener);
			alertDialog.show(getFragmentManager(), "configDialog");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation.
		ActivityStack.getInstance().pushActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		// Cancels the network requests tagged with this activity, so that their callbacks do not
		// reach a destroyed screen.
		OkHttpManager.newInstance().cancelByTag(this);
	}

}
