/*
 * Shows an image slot that moves through upload states: uploading, success or failure. Its slot
 * size comes from the screen width. A caller shows the local bitmap with showUploading, and then
 * calls either showUploaded with the resulting URL or showUploadFailed. The public state and
 * imageUrl fields record the outcome for other code to read.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DensityUtils;

public class UploadImageView extends RelativeLayout {
    /**
     * These state values are plain mutable ints rather than constants, and the state field holds
     * one of them.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_UPLOADING = 1;
    public static int STATE_SUCCESS = 2;
    public static int STATE_FAILED = 3;
    private RelativeLayout uploadLayout;
    private ImageView picView;
    private TextView coverText;
    /**
     * Starts as an empty string, becomes null while an upload is running, and holds the URL only
     * after showUploaded.
     */
    public String imageUrl = "";
    public int state = STATE_IDLE;

    public UploadImageView(Context context) {
        super(context);
        initView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_upload_image, this);
        picView = (ImageView) itemView.findViewById(R.id.pic_view);
        coverText = (TextView) itemView.findViewById(R.id.cover_layout);
        uploadLayout = (RelativeLayout) itemView.findViewById(R.id.upload_rl);
        // The slot is 110 dp narrower than the screen and 200 dp tall; on a 1080 px screen at
        // density 3 this gives 1080 − 330 = 750 px by 600 px.
        int width = MyApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(110.0F);
        int height = DensityUtils.dp2px(200.0F);
        LayoutParams layoutParams = new LayoutParams(width, height);
        uploadLayout.setLayoutParams(layoutParams);
    }

    /**
     * The bitmap previews straight away under an "uploading" cover; the url argument is not stored
     * here, so imageUrl stays null until showUploaded.
     */
    public void showUploading(String url, Bitmap bitmap) {
        state = STATE_UPLOADING;
        coverText.setVisibility(View.VISIBLE);
        coverText.setText("上传中...");
        imageUrl = null;
        picView.setImageBitmap(bitmap);
    }

    public void showUploaded(String url) {
        state = STATE_SUCCESS;
        imageUrl = url;
        coverText.setVisibility(View.GONE);
    }

    /**
     * The preview bitmap stays in place and imageUrl is left as it was, which is null after
     * showUploading.
     */
    public void showUploadFailed() {
        state = STATE_FAILED;
        coverText.setVisibility(View.VISIBLE);
        coverText.setText("上传失败！");
    }
}
