/*
 * Settings screen: opens password change, feedback and about screens, clears the cache after
 * confirmation, saves a Wi-Fi choice, and logs out. The cache size is kept as text in cacheNumText
 * with a unit letter; onCreate fills it through CacheManager, and onDestroy parses it back and
 * stores it. A feedback screen that reports success sets feedbackSent, which makes onDestroy
 * notify MainActivity through CallbackManager.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.CacheManager;
import com.sollalor.lawyerliving.ui.CallbackManager;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.ui.fragment.dialog.AlertDialogFragment;
import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;
import com.sollalor.lawyerliving.view.ItemView;
import com.sollalor.lawyerliving.view.TopBarView;

/**
 * 设置
 */

public class SettingActivity extends TranslucentBarsActivity implements View.OnClickListener, AlertDialogFragment.ConfirmListener {
    /**
     * Set only from onActivityResult; read in onDestroy.
     */
    private boolean feedbackSent;
    private TopBarView topBar;
    private ItemView pwdItem;
    private ItemView msgItem;
    private CheckBox wifiCheck;
    private RelativeLayout clearCacheLayout;
    private TextView cacheNumText;
    private ItemView feedbackItem;
    private ItemView aboutItem;
    private TextView logoutText;
    private AlertDialogFragment confirmDialog;
    /**
     * Request code used to start FeedBackActivity. Only a matching feedbackResultCode from it sets
     * feedbackSent.
     */
    private final int feedbackRequestCode = 0x20;
    /**
     * The result code FeedBackActivity must return for feedbackSent to be set.
     */
    private final int feedbackResultCode = 0x21;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        pwdItem = (ItemView) findViewById(R.id.pwd_setting_view);
        msgItem = (ItemView) findViewById(R.id.msg_setting_view);
        wifiCheck = (CheckBox) findViewById(R.id.wifi_ctv);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_rl);
        cacheNumText = (TextView) findViewById(R.id.cache_num_tv);
        feedbackItem = (ItemView) findViewById(R.id.feedback_setting_view);
        aboutItem = (ItemView) findViewById(R.id.about_view);
        logoutText = (TextView) findViewById(R.id.out_login_tv);
        // The saved choice is shown before the listener is set, so showing it writes nothing.
        wifiCheck.setChecked(SharedPrefsUtils.getBoolean("isWifiLive", this));
        wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new value at once under the key read above.
                SharedPrefsUtils.putBoolean("isWifiLive", isChecked, SettingActivity.this);
            }
        });
        updateCacheSize();
    }

    private void updateCacheSize() {
        // Reads the number that the layout puts in the text, after removing "k"; example: "128k"
        // becomes 128, which is handed to CacheManager.
        int cacheSize = Integer.parseInt(cacheNumText.getText().toString().replace("k", ""));
        String sizeStr = CacheManager.getInstance(this).getCacheSizeText(cacheSize);
        cacheNumText.setText(sizeStr);
    }

    private void setListeners() {
        pwdItem.setOnClickListener(this);
        msgItem.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.pwd_setting_view: // 修改密码
                intent = new Intent(this, PswModifyActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache_rl:
                // The dialog is built once and then reused for later clicks.
                if (confirmDialog == null) {
                    confirmDialog = new AlertDialogFragment();
                    confirmDialog.setOnConfirmListener(this);
                    confirmDialog.setTitleAndContent("提示", "确认清除缓存？");
                }
                // Nothing is cleared here; clearing waits for onConfirm.
                confirmDialog.show(getFragmentManager(), "date");
                break;
            case R.id.feedback_setting_view: // 意见反馈
                startActivityForResult(new Intent(this, FeedBackActivity.class), feedbackRequestCode);
                break;
            case R.id.about_view: // 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.out_login_tv: // 退出登录
                logout();
                break;
        }
    }

    private void logout() {
        UserSession.clearSession();
        Intent intent = getIntent();
        intent.putExtra("refreshType", 1);
        // Clears the session first, then returns the starting Intent with refreshType 1 under
        // result code 89.
        setResult(89, intent);
        finish();
    }

    @Override
    public void onConfirm(boolean confirmed) {
        if (confirmed) {
            CacheManager.getInstance(this).clearCache();
            // "0k" keeps the text in the form onDestroy parses, giving a size of 0.
            cacheNumText.setText("0k");
            Toast.makeText(this, "清除缓存成功！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the feedback request is handled, and the base method is not called.
        switch (requestCode) {
            case feedbackRequestCode:
                if (resultCode == feedbackResultCode) {
                    feedbackSent = true;
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        String sizeStr = cacheNumText.getText().toString();
        // onDestroy expects the text to end in exactly one unit letter; the number is everything
        // before it.
        String str = sizeStr.substring(0, sizeStr.length() - 1);
        int size = Integer.parseInt(str);
        // Megabytes are turned into the same unit as "k"; example: "3M" gives 3 × 1024 = 3072,
        // while "512k" stays 512.
        if (sizeStr.endsWith("M")) {
            size = size * 1024;
        }
        CacheManager.getInstance(this).setCacheSize(size);
        if (feedbackSent) {
            // Sent only when a feedback was reported during this screen's life.
            CallbackManager.getInstance().dispatch(MainActivity.class.getSimpleName(), 1);
        }
        super.onDestroy();
    }
}
