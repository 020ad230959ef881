package com.sollalor.lawyerliving.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	public static Bitmap roundBitmap(Bitmap bitmap, int cornerRadius) {
		// Every result is 150x150, whatever the input's size or aspect ratio.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		// ARGB_8888 keeps an alpha channel, so the corners outside the mask stay transparent.
		Bitmap roundedBitmap = Bitmap
				.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, 150, 150);
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// The mask must be drawn before the bitmap: with SRC_IN, bitmap pixels are kept only where
		// the rounded rectangle is already opaque.
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, null, rect, paint);

		// A bitmap already 150x150 comes back from the scaling itself: it is the caller's, so only
		// a scaled copy is recycled.
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return roundedBitmap;
	}

	/**
	 * Decodes a downsampled copy and overwrites the source file with it as JPEG at quality 100. A
	 * missing file returns null and touches nothing.
	 */
	public static Bitmap decodeFileCompressed(String strFilePath) {
		File mFile = new File(strFilePath);
		Bitmap bitmap = null;
		if (mFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // Just decompress border not
												// pixel
			bitmap = BitmapFactory.decodeFile(strFilePath, options); // At this
																	// time
																	// return
																	// bm is
																	// null

			options.inJustDecodeBounds = false;
			// Origin is the size of Bitmap, set under 300 px
			int scale = (int) (options.outWidth / (float) 300);
			// In case scale is under 1, the scale of original image is assigned
			// to 1
			if (scale <= 0) {
				scale = 1;
			}
			// Example: outWidth 1000 gives 1000 / 300 = 3.33, truncated to 3. Widths under 300
			// give 0, raised to 1. The decoder rounds inSampleSize down to a power of two, so 3
			// acts as 2.
			options.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(strFilePath, options);
			if (bitmap != null) {
				try {
					FileOutputStream out = new FileOutputStream(mFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Same sampling as decodeFileCompressed, but leaves the file unchanged.
	 */
	public static Bitmap decodeFileSampled(String strFilePath) {
		File mFile = new File(strFilePath);
		Bitmap bitmap = null;
		if (mFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // Just decompress border not
												// pixel
			bitmap = BitmapFactory.decodeFile(strFilePath, options); // At this
																	// time
																	// return
																	// bm is
																	// null

			options.inJustDecodeBounds = false;
			// Origin is the size of Bitmap, set under 300 px
			int scale = (int) (options.outWidth / (float) 300);
			// In case scale is under 1, the scale of original image is assigned
			// to 1
			if (scale <= 0) {
				scale = 1;
			}
			options.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(strFilePath, options);
		}
		return bitmap;
	}

	/**
	 * Returns null when the file is missing or decoding runs out of memory. The empty catch also
	 * absorbs closing a stream that never opened.
	 */
	public static Bitmap readCachedBitmap(Context context, String fileName) {
		Bitmap bmp = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			bmp = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return bmp;
	}

	public static void writeCachedBitmap(Context context, String fileName,
			Bitmap bmp) throws IOException {
		// The default quality is 30.
		writeCachedBitmap(context, fileName, bmp, 30);
	}

	public static void writeCachedBitmap(Context context, String fileName,
			Bitmap bmp, int quality) throws IOException {
		// If any argument is null, nothing is written and no exception is thrown.
		if (bmp != null && fileName != null && context != null) {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
		}
	}
}
