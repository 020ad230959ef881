/*
 * Shows one image full width and makes it zoomable. The path or URL comes from the "ImageUrl"
 * argument. An existing local file is decoded directly; anything else goes to ImageLoader, whose
 * completion listener resizes the view to the bitmap's aspect ratio. A PhotoViewAttacher is
 * created after each bitmap lands. A confirmed single tap on the photo closes the host activity,
 * and the attacher is cleaned up in onDestroy.
 */
package com.sollalor.lawyerliving.business.user.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.activity.ImageActivity;
import com.sollalor.lawyerliving.util.image.BitmapUtils;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("ClickableViewAccessibility")
public class ImageFragment extends Fragment {
    private View rootView;
    private ImageView imageView;
    private RelativeLayout container;

    private String imageUrl;   //图片Url
    private PhotoViewAttacher photoAttacher;

    private ImageActivity activity;

    @Override
    public void onAttach(Context context) {
        // The host must be an ImageActivity; attaching to any other context throws
        // ClassCastException here.
        activity = (ImageActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated fresh on every call with no parent, unlike fragments that cache their view.
        rootView = View.inflate(getActivity(), R.layout.fragment_image, null);
        imageUrl = getArguments().getString("ImageUrl");
        //图片url为空时不初始化也不加载
        if (imageUrl != null && rootView != null) {
            initViews();
            loadImage();
        }
        return rootView;
    }

    private void initViews() {
        container = (RelativeLayout) rootView.findViewById(R.id.image_rl);
        imageView = (ImageView) rootView.findViewById(R.id.iv_photo);
        // Before any bitmap is known, the image view is sized to the full screen.
        adjustImageSize(null);
    }

    private void loadImage() {
        imageView.setVisibility(View.VISIBLE);
        // An empty string leaves the view visible but loads nothing.
        if (!TextUtils.isEmpty(imageUrl)) {
            // A path that names an existing file is decoded locally; any other string is passed to
            // ImageLoader as a URI.
            if (new File(imageUrl).exists()) {
                Bitmap bitmap = BitmapUtils.decodeFileSampled(imageUrl);
                imageView.setImageBitmap(bitmap);
                // For a local file the zoom attacher is set up at once; for a remote image it
                // waits for onLoadingComplete.
                setupPhotoView(imageView);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderUtils.defaultOptions(), loadListener);
            }
        }
    }

    private void setupPhotoView(ImageView imageView) {
        photoAttacher = new PhotoViewAttacher(imageView);
        // Only the single tap is overridden, so double-tap keeps the default zoom behaviour of
        // DefaultOnDoubleTapListener.
        photoAttacher.setOnDoubleTapListener(new DefaultOnDoubleTapListener(photoAttacher) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                getActivity().finish();
                return true;
            }
        });
        // update makes the attacher recompute its matrix for the drawable now in the view.
        photoAttacher.update();
    }

    public ImageLoadingListener loadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load only asks the VM for a garbage collection; the view keeps whatever
            // ImageLoader's options show on failure.
            System.gc();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            adjustImageSize(loadedImage);
            setupPhotoView(imageView);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Width is always the screen width. Height grows only for images taller than the screen's
     * ratio. On a 1080x1920 screen (ratio 1.78), a 1000x3000 bitmap (ratio 3) gets 1080x3240. A
     * 2000x1000 bitmap (ratio 0.5) gets 1080x1920, as does a null bitmap.
     */
    private void adjustImageSize(Bitmap bitmap) {
        float screenWidth = MyApplication.getInstance().getScreenWidth();
        float screenHeight = MyApplication.getInstance().getScreenHeight();
        if (bitmap == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) screenWidth, (int) screenHeight);
            imageView.setLayoutParams(layoutParams);
        } else {
            int intrinsicWidth = bitmap.getWidth();
            int intrinsicHeight = bitmap.getHeight();
            double screenScale = (double) screenHeight / screenWidth;
            double realScale = (double) intrinsicHeight / intrinsicWidth;
            if (realScale > screenScale) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) screenWidth,
                        (int) (screenWidth * realScale));
                imageView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) screenWidth, (int) screenHeight);
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The attacher is null when no image was ever shown, as with an empty URL or a load that
        // never completed.
        if (photoAttacher != null) {
            photoAttacher.cleanup();
        }
    }
}
