/*
 * Base for screens with a translucent status bar. It sets the translucent flags on KitKat and
 * later and tints the bar with getStatusBarColor. It then inflates the subclass layout from
 * getLayoutId and optionally makes that layout's root fit the system windows. The hooks are called
 * inside this onCreate, which runs before the subclass's own onCreate body, so they cannot rely on
 * fields that the subclass sets there.
 */
package com.sollalor.lawyerliving.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DisplayUtils;

public abstract class TranslucentBarsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 将状态栏设置为透明
			if (isTranslucentNavigation()) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 将导航栏设置为透明
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			// On Android M and later, lays the content out behind the status bar and switches to
			// dark status icons, which suit a light bar colour.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(option);
		}

		SystemBarTintManager tinter = new SystemBarTintManager(this);
		tinter.setStatusBarTintColor(getStatusBarColor());
		tinter.setStatusBarTintEnabled(true);

		setContentView(getLayoutId());

		if (shouldFitSystemWindows()) {
			// The first child of the content frame is the root of the layout that was just set, so
			// this step has to follow setContentView.
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			View child = content.getChildAt(0);
			if (child != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					child.setFitsSystemWindows(true);
				}
				if (useStatusPadding()) {
					// Pads the root by the status bar height so that its content starts below the
					// translucent bar.
					child.setPadding(0, DisplayUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
				}
			}
		}
	}

	protected boolean shouldFitSystemWindows() {
		return true;
	}

	protected int getStatusBarColor() {
		return getResources().getColor(R.color.color_app_style);
	}

	protected boolean useStatusPadding() {
		return false;
	}

	protected boolean isTranslucentNavigation() {
		return false;
	}

	protected abstract int getLayoutId();
}
