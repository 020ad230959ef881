/*
 * Turns an image URI into a file path, either by rewriting an sdcard file URI onto the external
 * storage directory or by querying the media store's data column.
 */
package com.sollalor.lawyerliving.util.image;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageFileUtils {

	static Bitmap cachedBitmap = null;

	/**
	 * 通过URI获得绝对路径
	 * 
	 * @param uri
	 *            URI
	 * @return 绝对路径
	 */
	public static String getPathFromUri(Uri uri) {
		String strImagePath = null;
		String strUri = Uri.decode(uri.toString());

		String strUriPrefix = "file://" + File.separator + "sdcard"
				+ File.separator;
		String strUriPrefix2 = "file://" + File.separator + "mnt"
				+ File.separator + "sdcard" + File.separator;

		if (strUri.startsWith(strUriPrefix)) {
			strImagePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + strUri.substring(strUriPrefix.length());
		} else if (strUri.startsWith(strUriPrefix2)) {
			strImagePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + strUri.substring(strUriPrefix2.length());
		}

		return strImagePath;
	}

	public static String getPathFromCursor(Activity mContext, Uri uri) {
		Cursor cursor = mContext.managedQuery(uri,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null,
				null, null);
		if (cursor != null) {
			int index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursor.getString(index);

			}
		}
		// No cursor or no rows yields an empty string, not null.
		return "";
	}

}
