/*
 * Runs the splash screen: it records the start time and checks the stored auto-login data. When
 * there is no such data, or the login fails, it clears the saved login. In every case it then
 * moves to the main screen once at least 1500 ms have passed since the start.
 */
package com.sollalor.lawyerliving.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.bean.AutoLoginBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.business.user.CacheManager;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;

/**
 * 闪屏页功能：
 *
 * 1. 判定自动登录功能
 * 2. 最少展示时间：1.5秒
 *
 */
public class LoadingActivity extends FragmentActivity {

	private  long startTime;
	private  long endTime;

	private TextView loginTipView;

	/**
	 * Created on the main thread, so the delayed runnable posted by scheduleFinish runs there as
	 * well.
	 */
	protected Handler uiHandler = new Handler();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//通知栏
		setContentView(R.layout.activity_loading);

		CacheManager.getInstance(this).initCacheTime();

		loginTipView = (TextView) findViewById(R.id.show_login_tv);

		startLoadingFlow();
	}

	private void startLoadingFlow() {
		// elapsedRealtime is monotonic, so changing the wall clock does not distort the measured
		// delay.
		startTime = SystemClock.elapsedRealtime();
		checkAutoLogin();
	}



	private void checkAutoLogin() {
		AutoLoginBean autoLoginBean = UserSession.loadAutoLogin();
		if (autoLoginBean == null) {
			UserSession.saveLogin(null);
			scheduleFinish();
		} else {
			loginTipView.setVisibility(View.VISIBLE);
			new UserSession.AutoLoginTask(this, autoLoginBean, new UserSession.AutoLoginTask.LoginCallback() {
				@Override
				public void onLoginSuccess(LoginBean loginBean) {
					scheduleFinish();
				}

				@Override
				public void onLoginError(int code, String error) {
					UserSession.saveLogin(null);
					scheduleFinish();
				}
			}).login();
		}
	}

	/**
	 * If the login took 400 ms, the delay is 1100 ms; if it took 2000 ms, the difference is
	 * negative and is clamped to 0, so the runnable is posted for immediate execution.
	 */
	private void scheduleFinish() {
		endTime = SystemClock.elapsedRealtime();
		long delta = endTime - startTime;
		// 最少启动时间: 1500 毫秒
		long delayMils = 1500L - delta;
		if (delayMils < 0) {
			delayMils = 0;
		}

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back on the splash finishes it before the delay runs out: then no main screen.
				if (!isFinishing()) {
					goToMain();
				}
			}
		}, delayMils);
	}



	private void goToMain() {
		Navigator.toMain(this);
		finish();
	}



}
