/*
 * Starts the system crop activity for an image and picks the file the cropped result is written
 * to. crop chooses the source, using captureUri when the request code is 0. createOutputUri builds
 * a timestamped file in a camera folder on external storage and stores its path in imagePath for
 * the caller to read once the result arrives. When storage is not mounted, the output URI is null
 * and a toast is shown.
 */
package com.sollalor.lawyerliving.util.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollalor.lawyerliving.util.storage.FileExtensionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropper {
	private String cameraDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/feifan/camera/";
	private Activity activity;

	/** The last camera capture, set where the capture is started; request code 0 crops it. */
	public Uri captureUri;
	public String imagePath;

	public ImageCropper(Activity activity) {
		this.activity = activity;
	}

	public void crop(Uri beforeCrop, final int requestCode, int aspectX,
			int aspectY) {
		Uri uri = beforeCrop;
		// request code 0 crops the last captured image
		if (requestCode == 0) {
			uri = captureUri;
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", createOutputUri(uri));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// The result always comes back under request code 10, whatever requestCode was passed.
		activity.startActivityForResult(intent, 10);
	}

	private Uri createOutputUri(Uri originImgUri) {
		Uri fileUri = null;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File cameraDire = new File(cameraDir);
			if (!cameraDire.exists()) {
				cameraDire.mkdirs();
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateStr = df.format(new Date());
			// The source path is needed only for its extension; a file URI is mapped first, then
			// the media store is queried.
			String strPath = ImageFileUtils.getPathFromUri(originImgUri);
			if (TextUtils.isEmpty(strPath)) {
				strPath = ImageFileUtils.getPathFromCursor(activity,
						originImgUri);
			}

			String strExt = FileExtensionUtils.getExtension(strPath); // 根据图片路径获得扩展名
			strExt = TextUtils.isEmpty(strExt) ? "jpg" : strExt; // 当获得不到扩展名时，设置为jpg
			// The timestamp has one-second resolution, so two crops in the same second get the
			// same file name.
			String fileName = "lvbo" + dateStr + "." + strExt;
			this.imagePath = cameraDir + fileName;

			fileUri = Uri.fromFile(new File(this.imagePath));
		} else {
			Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
		}

		return fileUri;
	}
}
