/*
 * Shows remote images as an ImageView's background. It tries a soft-reference memory cache first,
 * then a file under the app's files directory, and only then a download on a two-thread pool.
 * display records each view's latest url in a weak map. When a download ends, a Handler built on
 * the calling thread sets the image only if the view still maps to that url, so a reused view
 * never shows an older request's image. load fills the memory cache on the pool thread, while the
 * handler writes the file on the calling thread. The caches and the pool are static and shared by
 * every instance.
 */
package com.sollalor.lawyerliving.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.util.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
	/** Written by the pool's threads and read on the UI thread, so synchronized. */
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Caps parallel downloads at two; further requests wait in the pool's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Weak keys let a discarded view be collected; the value is the url last asked for that view,
	 * overwritten by each display call.
	 */
	private static Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Corner radius in pixels handed to roundBitmap whenever rounded is set.
	 */
	private final int cornerRadius = 90;

	private Bitmap defaultBitmap;
	private boolean rounded;

	/**
	 * Leaves defaultBitmap null and rounded false.
	 */
	public BitmapLoader() {
	}

	public BitmapLoader(int defaultImage, boolean rounded) {
		this.defaultBitmap = BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), defaultImage);
		this.rounded = rounded;
	}

	public void display(String url, ImageView imageView, String fileName) {
		display(url, imageView, defaultBitmap, 0, 0, fileName);
	}

	public void display(final String url, final ImageView imageView,
			Bitmap defaultBitmap, int width, int height, final String dir) {
		// Recorded before any branch, so a download still running for this view's previous url is
		// dropped when it finishes.
		viewUrls.put(imageView, url);
		Bitmap bitmap = getCached(url);
		if (bitmap != null) {
			imageView.setBackgroundDrawable(rounded ? new BitmapDrawable(
					BitmapUtils.roundBitmap(bitmap, cornerRadius))
					: new BitmapDrawable(bitmap));
		} else if (new File(imageView.getContext().getFilesDir()
				+ File.separator + StoragePaths.appendFileName(dir, url))
				.exists() && (bitmap = BitmapUtils.readCachedBitmap(imageView.getContext(),
					StoragePaths.appendFileName(dir, url))) != null) {
			// A cached file that does not decode (damaged, or out of memory) counts as missing:
			// the default goes up and the image is downloaded again.
			imageView.setBackgroundDrawable(rounded ? new BitmapDrawable(
					BitmapUtils.roundBitmap(bitmap, cornerRadius))
					: new BitmapDrawable(bitmap));
		} else {
			imageView.setBackgroundDrawable(rounded ? new BitmapDrawable(
					BitmapUtils.roundBitmap(defaultBitmap, cornerRadius))
					: new BitmapDrawable(defaultBitmap));
			loadAsync(url, imageView, width, height, dir);
		}
	}

	public Bitmap getCached(String url) {
		// A url never loaded and a soft reference cleared under memory pressure both return null,
		// which sends display on to the file check.
		return cache.containsKey(url) ? cache.get(url).get() : null;
	}

	public void loadAsync(final String url, final ImageView imageView,
			final int width, final int height, final String dir) {
		// The no-argument Handler binds to the calling thread's Looper, so loadAsync must be
		// called from a thread that has one, normally the UI thread, and handleMessage runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message message) {
				String tag = viewUrls.get(imageView);
				// obj is null when the download or decode failed; the placeholder then stays and
				// nothing is saved.
				if (tag != null && tag.equals(url) && message.obj != null) {
					BitmapDrawable drawable = rounded ? new BitmapDrawable(
							BitmapUtils.roundBitmap((Bitmap) message.obj,
									cornerRadius)) : new BitmapDrawable(
							(Bitmap) message.obj);
					imageView.setBackgroundDrawable(drawable);
					try {
						// Saved under the same name display checks, so the next display of this
						// url takes the file branch instead of downloading.
						BitmapUtils.writeCachedBitmap(imageView.getContext(),
								StoragePaths.appendFileName(dir, url),
								(Bitmap) message.obj);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};

		executor.execute(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				// Runs on a pool thread; the view is touched only after the message reaches the
				// handler.
				msg.obj = load(url, width, height);
				handler.sendMessage(msg);
			}
		});

	}

	public Bitmap load(String url, int width, int height) {
		Bitmap bitmap = null;
		try {
			bitmap = loadBitmap(url);
			// A failed decode stores a reference to null, which getCached reports as a miss.
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public static byte[] readBytes(final InputStream inputStream)
			 {
		final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// Copies in 1 KB chunks until read returns -1 at the end of the stream.
		int buffSize = 1024;
		byte[] buff = new byte[buffSize];

		int len = 0;
		try {
			// A read error (a download cut off part way) returns no bytes, so a truncated image
			// is neither decoded nor shown nor saved.
			while ((len = inputStream.read(buff)) != -1) {
				byteBuffer.write(buff, 0, len);
				byteBuffer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			byteBuffer.reset();
		}

		byte[] bytes = byteBuffer.toByteArray();
		try {
			byteBuffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public Bitmap loadBitmap(String strUrl)  {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		Bitmap bitmap = null;
		InputStream inputStream = null;

		try {
			inputStream = openStream(strUrl);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] imgByte = readBytes(inputStream);
			bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length,
					options);
			bis.close();
			inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public InputStream openStream(String strUrl) throws MalformedURLException,
			IOException {
		// Only the last path segment is encoded, so the slashes in the path survive.
		URL url = new URL(encodeUrl(strUrl));
		return ((HttpURLConnection) url.openConnection()).getInputStream();
	}

	public static String encodeUrl(String url) {
		String result = "";
		String encodetValue;
		try {
			int index = url.lastIndexOf("/") + 1;
			if (index > 0) {
				encodetValue = url.substring(index);
				result = url.substring(0, index)
						+ URLEncoder.encode(encodetValue, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return result;
	}

}
