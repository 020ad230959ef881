/*
 * Shows the signed-in user's profile, read from UserSession when the screen is created, and lets
 * the user change the avatar, the account name and the law firm, or open the lawyer-card photo
 * screen. An avatar change takes two network steps: UpLoadManager uploads the picked file, then
 * MessageApi.uploadHead sends the returned URL. Name and firm edits share one UserApi.editUser
 * call, and a firm picked on the search screen comes back through onActivityResult. Each edit the
 * server confirms sets infoChanged, which decides whether leaving the screen returns result code
 * 67 to the caller.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.bean.LawyerPositionBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.ui.fragment.dialog.InputDialogFragment;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.UpLoadManager;
import com.sollalor.lawyerliving.view.TopBarView;

/**
 * 个人信息
 * <p>
 * 头像，昵称和个人基本信息
 */
public class UserInfoActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private TopBarView topBar;
    private RelativeLayout headLayout;                              // 头像
    private ImageView headImage;
    private TextView headText;
    private RelativeLayout userNameLayout;                          // 用户名
    private TextView userNameText;
    private RelativeLayout trueNameLayout;                          // 真实姓名
    private TextView trueNameText;
    private TextView mobileText;                                    // 手机号
    private RelativeLayout lawyerNameLayout;                        // 律所名称
    private TextView lawyerNameText;
    private RelativeLayout lawyerCardLayout;                        // 律师证
    private LinearLayout lawyerLayout;

    /**
     * Firm picked on the search screen; set in onActivityResult before the edit request, and read
     * back when that request succeeds to show its name.
     */
    private LawyerPositionBean.ListBean selectedFirm;
    /**
     * Taken from the session user in loadUserInfo, where 0 hides the lawyer and real-name rows,
     * and sent with every editUser call; keeps its default 0 when no user is in session.
     */
    private int userType;                                           // 用户类型

    /**
     * Set only after the server accepts an avatar or info edit; finishWithResult reads it to
     * decide whether to report the change.
     */
    private boolean infoChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any click listener exists, so this base-class flag is already in place when
        // the avatar row first calls showImageSelector.
        useCrop = true;
        // Views must be looked up first, because bindClickListeners and loadUserInfo both use
        // these fields and would hit null references otherwise.
        findViews();
        bindClickListeners();
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        UserBean user = UserSession.getUser();
        // With no session user every row keeps its layout text, and each value below replaces that
        // text only when it is non-empty.
        if (user != null) {
            // 头像
            String imageurl = user.getImageurl();
            if (!TextUtils.isEmpty(imageurl)) {
                ImageLoaderUtils.display(imageurl, headImage);
            }
            // 用户名
            String name = user.getUsername();
            if (!TextUtils.isEmpty(name)) {
                userNameText.setText(name);
            }
            // 手机号
            String mobile = user.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                // The number is shown masked by Navigator.maskPhone rather than in full.
                mobileText.setText(Navigator.maskPhone(mobile));
            }
            userType = user.getType();
            // Type 0 hides the whole lawyer block and the real-name row; any other type leaves
            // them shown and fills in the name and firm.
            if (userType == 0) {
                lawyerLayout.setVisibility(View.GONE);
                trueNameLayout.setVisibility(View.GONE);
            } else {
                // 真实姓名
                String truename = user.getUsername();
                if (!TextUtils.isEmpty(truename)) {
                    // Visibility is set in both branches so the label is hidden, not left empty,
                    // when there is no name.
                    trueNameText.setVisibility(View.VISIBLE);
                    trueNameText.setText(truename);
                } else {
                    trueNameText.setVisibility(View.GONE);
                }
                // 律所
                String lawyerName = user.getFirmname();
                if (!TextUtils.isEmpty(lawyerName)) {
                    lawyerNameText.setText(lawyerName);
                }
            }
        }
    }

    /**
     * 找到所有view
     */
    private void findViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        headLayout = (RelativeLayout) findViewById(R.id.head_rl);
        headImage = (ImageView) findViewById(R.id.head_iv);
        headText = (TextView) findViewById(R.id.head_tv);
        userNameLayout = (RelativeLayout) findViewById(R.id.user_name_rl);
        userNameText = (TextView) findViewById(R.id.user_name_tv);
        trueNameLayout = (RelativeLayout) findViewById(R.id.true_name_rl);
        trueNameText = (TextView) findViewById(R.id.true_name_tv);
        mobileText = (TextView) findViewById(R.id.mobile_tv);
        lawyerNameLayout = (RelativeLayout) findViewById(R.id.lawyer_name_rl);
        lawyerNameText = (TextView) findViewById(R.id.lawyer_name_tv);
        lawyerCardLayout = (RelativeLayout) findViewById(R.id.lawyer_card_rl);
        lawyerLayout = (LinearLayout) findViewById(R.id.lawyer_ll);
    }

    /**
     * 绑定所有点击事件
     */
    private void bindClickListeners() {
        headLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        lawyerNameLayout.setOnClickListener(this);
        lawyerCardLayout.setOnClickListener(this);
        topBar.leftText.setOnClickListener(this);
    }

    /**
     * Called by the base class with the picked image. Shows the local file at once as a preview,
     * then uploads it. The status label keeps the uploading text until updateAvatar succeeds, and
     * a failure at either step replaces it with the failure text. The upload starts only when the
     * path is non-empty and a bitmap was decoded.
     */
    @Override
    protected void onImageLoaded(final String imagePath, final Bitmap bitmap, int from) {
        // 显示图片
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + imagePath, headImage, ImageLoaderUtils.defaultOptions());
        headText.setVisibility(View.VISIBLE);
        headText.setText("上传中...");
        if (!TextUtils.isEmpty(imagePath) && bitmap != null) {
            // The uploaded file's URL is not yet the avatar; updateAvatar must still send it to
            // the server before the change counts.
            UpLoadManager.newInstance(this).upLoadFile(imagePath, from,
                    new UpLoadManager.OnFileUploadCallback() {
                        @Override
                        public void onUploadSucceed(int requestCode, String url) {
                            updateAvatar(url);
                        }

                        @Override
                        public void onUploadError(int requestCode, int code, String msg) {
                            headText.setText("上传失败");
                        }
                    });
        }
    }

    /**
     * 更新用户头像
     *
     * @param imageUrl 图片URL
     */
    private void updateAvatar(String imageUrl) {
        // onSuccess casts the parsed result to BaseBean, the class given to OkHttpCallback, and
        // hands it to onBeanSuccess.
        MessageApi.getInstance().uploadHead(this, imageUrl, new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object obj) {
                onBeanSuccess((BaseBean) obj);
            }

            public void onBeanSuccess(BaseBean result) {
                // The label is hidden only here, so the uploading text stays on screen through
                // both upload steps.
                headText.setVisibility(View.GONE);
                infoChanged = true;
                Toast.makeText(UserInfoActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(int errNo, String errText) {
                headText.setText("上传失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rl:
                // Opens the base class's image picker with argument 9; the chosen image comes back
                // through onImageLoaded.
                showImageSelector(9);
                break;
            case R.id.user_name_rl:
                showUserNameDialog();
                break;
            case R.id.lawyer_name_rl:
                // The firm chosen there is handled in onActivityResult, which acts on result code
                // 200.
                Navigator.toSearchLawyerPosition(UserInfoActivity.this);
                break;
            case R.id.lawyer_card_rl:
                UserBean user = UserSession.getUser();
                // Falls back to an empty URL when no user is in session, so the photo screen still
                // opens.
                String photourl = "";
                if (user != null) {
                    photourl = user.getPhotourl();
                }
                Navigator.toModifyPhoto(UserInfoActivity.this, photourl);
                break;
            // The top-bar back text and the system back button both leave through
            // finishWithResult.
            case R.id.topbar_left_tv:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        // Code 67 is returned with the intent that started this screen only after a confirmed
        // edit; otherwise no result is set, and the caller sees the default cancelled result.
        if (infoChanged) {
            setResult(67, getIntent());
        }

        finish();
    }

    /**
     * 显示用户名输入框
     */
    private void showUserNameDialog() {
        InputDialogFragment inputDialog = new InputDialogFragment();
        // The dialog opens prefilled with the name currently on screen.
        inputDialog.setTitleAndContent("修改账户名", userNameText.getText().toString());
        inputDialog.setOnConfirmListener(new InputDialogFragment.InputListener() {
            @Override
            public void onInput(String name) {
                // An empty firmId means the firm is not part of this edit.
                updateUserInfo(name, "");
            }
        });
        inputDialog.show(getFragmentManager(), "userName");
    }

    /**
     * 修改用户信息
     *
     * @param username 用户名
     * @param firmId 律所id
     */
    private void updateUserInfo(final String username, final String firmId) {
        // One endpoint serves both edits. The field not being changed is sent as an empty string,
        // e.g. a firm change with id 12 sends username "" and firmId "12", together with userType.
        UserApi.getInstance().editUser(UserInfoActivity.this, userType, username, firmId, new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object obj) {
                onBeanSuccess((BaseBean) obj);
            }

            public void onBeanSuccess(BaseBean result) {
                infoChanged = true;
                // Only the non-empty argument is copied to the screen, so a firm edit leaves the
                // name label alone and a name edit leaves the firm label alone.
                if (!TextUtils.isEmpty(username)) {
                    userNameText.setText(username);
                }
                // selectedFirm is assigned in onActivityResult() before the request is sent, so
                // its name matches the id sent.
                if (!TextUtils.isEmpty(firmId) && selectedFirm != null) {
                    lawyerNameText.setText(selectedFirm.getName());
                }
                Toast.makeText(UserInfoActivity.this, "信息修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(int errNo, String errText) {
                // On failure nothing on screen or in infoChanged changes.
                Toast.makeText(UserInfoActivity.this, "信息修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any screen returning 200 is
        // treated as a firm pick.
        if (resultCode == 200) {
            // 律师信息更新
            try {
                // A missing intent or extras, or an extra of another type, throws here and is
                // swallowed by the empty catch, so no request is sent and the old firm stays on
                // screen.
                selectedFirm = (LawyerPositionBean.ListBean) data.getExtras().get("dataBean");
                if (selectedFirm != null) {
                    // The numeric id becomes a string by concatenation, e.g. 12 becomes "12"; the
                    // empty username keeps the name label unchanged on success.
                    updateUserInfo("", selectedFirm.getId() + "");
                }
            } catch (Exception e) {
            }
        }
    }
}
