/*
 * Full-screen screen that shows the current image from the default_url extra and replaces it. The
 * camera and album buttons go through the inherited onImageSelected, with cropping switched on and
 * a 300 by 300 output. The inherited picker returns the result to onImageLoaded, which previews
 * the crop and uploads the file through UpLoadManager. The returned URL is then sent to
 * UserApi.editUserPhoto. On success the user info is reloaded and the stored login status is set
 * to 0. A failure at either step restores the default_url image.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.ui.fragment.dialog.SelectImageDialogFragment;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.UpLoadManager;

public class ModifyPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoView;
    private TextView cameraText;
    private TextView albumText;

    /**
     * Image shown at start and restored after any failed step.
     */
    private String defaultUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_modify_photo);
        findViews();
        loadPhoto();
    }

    private void findViews() {
        photoView = (ImageView) findViewById(R.id.modify_photo_content);
        cameraText = (TextView) findViewById(R.id.modify_photo_camera);
        albumText = (TextView) findViewById(R.id.modify_photo_album);
        cameraText.setOnClickListener(this);
        albumText.setOnClickListener(this);
    }

    private void loadPhoto() {
        // Configures the inherited picker before any button can be pressed.
        useCrop = true;
        defaultUrl = getIntent().getStringExtra("default_url");
        setOutputSize(300, 300);
        ImageLoaderUtils.display(defaultUrl, photoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_photo_camera:
                onImageSelected(SelectImageDialogFragment.SELECTED_TYPE.camera);
                break;
            case R.id.modify_photo_album:
                onImageSelected(SelectImageDialogFragment.SELECTED_TYPE.album);
                break;
        }
    }

    @Override
    protected void onImageLoaded(String path, Bitmap cropBitmap, int cropQuality) {
        // Without a crop or a file path, nothing is previewed or uploaded.
        if (null == cropBitmap || TextUtils.isEmpty(path)) {
            return;
        }
        // The crop is shown as a preview before the upload and reverted if a step fails.
        photoView.setImageBitmap(cropBitmap);
        showLoading("上传中...", true);
        UpLoadManager.newInstance(this).upLoadFile(path, cropQuality, new UpLoadManager.OnFileUploadCallback() {
            @Override
            public void onUploadSucceed(int sessionId, String url) {
                // The loading overlay stays up through this second request, and only its reply
                // hides it.
                uploadPhoto(url);
            }

            @Override
            public void onUploadError(int sessionId, int errorCode, String message) {
                hideLoading();
                ImageLoaderUtils.display(defaultUrl, photoView);
                Toast.makeText(ModifyPhotoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadPhoto(String url) {
        UserApi.getInstance().editUserPhoto(this, url, new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object bean) {
                handleBean((BaseBean) bean);
            }

            public void handleBean(BaseBean bean) {
                hideLoading();
                // Result is ignored; this only refreshes the user info the loader fetches.
                reloadUser();
                updateLoginStatus();
                Toast.makeText(ModifyPhotoActivity.this, "律师证修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(int code, String msg) {
                hideLoading();
                ImageLoaderUtils.display(defaultUrl, photoView);
                Toast.makeText(ModifyPhotoActivity.this, "律师证修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reloadUser() {
        Navigator.UserInfoLoader loader = new Navigator.UserInfoLoader(this, true,
                new Navigator.UserInfoLoader.UserInfoCallback() {

                    @Override
                    public void onUserLoaded(UserBean user) {
                    }
                });
        loader.load();
    }

    private void updateLoginStatus() {
        // Requires a stored login. The status is set to 0 and written back so that later reads of
        // the session see it.
        LoginBean login = UserSession.getLogin();
        login.setStatus(0);
        UserSession.saveLogin(login);
    }
}
