package com.sollalor.lawyerliving.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sollalor.lawyerliving.util.image.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Wraps the shared ImageLoader. The two option sets are built on first use and reused after that.
 */
public class ImageLoaderUtils {

	/**
	 * Must run once before any display call. The cache directory is "feifan/tmp". 2 * 1024 * 1024
	 * is 2,097,152 and 50 * 1024 * 1024 is 52,428,800. LIFO serves the newest requests first.
	 */
	public static void initConfig() {
		File cacheDir = com.nostra13.universalimageloader.b.e.a(MyApplication.getContext(),
				"feifan/tmp");  
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MyApplication.getContext())
				.b(3).a(2).a()
				.a(new com.nostra13.universalimageloader.a.a.a.b(cacheDir))
				.a(new com.nostra13.universalimageloader.a.a.b.c())
				.a(new com.nostra13.universalimageloader.a.b.a.c())
				.c(2 * 1024 * 1024)
				.d(50 * 1024 * 1024)
				.a(QueueProcessingType.LIFO)
				.b()
				.build();

		ImageLoader.getInstance().init(config);
	}

	private static DisplayImageOptions displayOptions;
	private static DisplayImageOptions avatarOptions;

	/**
	 * Built on the first call; every later call returns the same instance.
	 */
	public static DisplayImageOptions defaultOptions() {
		if (null == displayOptions) {
			displayOptions = new DisplayImageOptions.Builder()
					.a(R.drawable.image_error)
					.b(R.drawable.image_error).c(R.drawable.image_error)
					.a(true)
					.a(ImageScaleType.EXACTLY)
					.b(true)
					.c(true)
					.a(Bitmap.Config.RGB_565)
					.build();
		}
		return displayOptions;
	}

	public static DisplayImageOptions avatarOptions() {
		if (null == avatarOptions) {
			// 10000 dp converted to pixels at the current screen density.
			int round = DensityUtils.dp2px(10000);
			avatarOptions = new DisplayImageOptions.Builder()
					.a(R.drawable.user_img)
					.b(R.drawable.user_img)
					.c(R.drawable.user_img)
					.a(true)
					.a(ImageScaleType.EXACTLY)
					.b(true)
					.c(true)
					.a(Bitmap.Config.RGB_565)
					.a(new com.nostra13.universalimageloader.core.b.b(round)).build();

		}

		return avatarOptions;
	}

	private static String toUrl(String url) {
		// Concatenating with "" passes a null url on as the string "null" rather than null.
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
