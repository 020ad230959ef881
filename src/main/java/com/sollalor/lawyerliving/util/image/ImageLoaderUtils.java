/*
 * Configures the shared Universal Image Loader instance and offers two display presets, one for
 * ordinary images and one for round avatars. initConfig must run before either display method,
 * since both go through ImageLoader.getInstance(). Each options object is built on first use and
 * then reused.
 */
package com.sollalor.lawyerliving.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DensityUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoaderUtils {

	public static void initConfig() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(MyApplication.getContext(),
				"feifan/tmp");  
		// Two low-priority threads load in last-in-first-out order, so the most recently requested
		// images start first. Only one size per url is kept in memory, and disk files are named by
		// the MD5 of the url.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MyApplication.getContext())
				.threadPriority(3).threadPoolSize(2).denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}

	private static DisplayImageOptions displayOptions;
	private static DisplayImageOptions avatarOptions;

	public static DisplayImageOptions defaultOptions() {
		if (null == displayOptions) {
			// The same placeholder covers loading, an empty url and failure; RGB_565 takes two
			// bytes per pixel instead of four, and EXIF orientation is applied.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image_error)
					.showImageForEmptyUri(R.drawable.image_error).showImageOnFail(R.drawable.image_error)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return displayOptions;
	}

	public static DisplayImageOptions avatarOptions() {
		if (null == avatarOptions) {
			// A very large radius makes RoundedBitmapDisplayer round the corners as far as each
			// avatar's size allows.
			int round = DensityUtils.dp2px(10000);
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_img)
					.showImageForEmptyUri(R.drawable.user_img)
					.showImageOnFail(R.drawable.user_img)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(round)).build();

		}

		return avatarOptions;
	}

	private static String toUrl(String url) {
		// Concatenation returns the url's text unchanged, and a null url becomes the string null.
		return "" + url;
	}

	public static void display(String url, ImageView imageView) {
		url = toUrl(url);
		// A null view is ignored without error.
		if (imageView != null) {
			ImageLoader.getInstance().displayImage(url, imageView, defaultOptions());
		}
	}

	public static void displayAvatar(String url, ImageView imageView) {
		url = toUrl(url);
		if (imageView != null) {
			ImageLoader.getInstance().displayImage(url, imageView, avatarOptions());
		}
	}

}
