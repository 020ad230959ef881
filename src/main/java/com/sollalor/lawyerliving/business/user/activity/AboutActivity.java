/*
 * Shows the about screen, filling the version line with the app name string followed by the
 * version name from AppInfoUtils.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.AppInfoUtils;

/**
 * 我的 - 关于
 */
public class AboutActivity extends TranslucentBarsActivity {

    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVersion();
    }

    private void showVersion() {
        versionText = (TextView) findViewById(R.id.about_version);
        // The text is the app name, a space, then "v" and the version name, so a version name of
        // 1.2 shows as "<app name> v1.2".
        versionText.setText(getString(R.string.app_name) + " v" + AppInfoUtils.getVersionName());
    }
}
