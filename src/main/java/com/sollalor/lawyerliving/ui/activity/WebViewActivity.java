/*
 * Shows the page named by the WebViewUrl extra, with WebViewTitle in the top bar. A loading dialog
 * is shown on creation and hidden whenever a page finishes loading. Back navigates through the web
 * history before it closes the screen. The page can call onCallNative, which checks the CALL_PHONE
 * permission on Android M and later and then dials a fixed number.
 */
package com.sollalor.lawyerliving.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.view.CustomWebView;
import com.sollalor.lawyerliving.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends TranslucentBarsActivity implements CustomWebView.HtmlToNativeListener {

	private TopBarView topBar;
	private CustomWebView webView;
	private String title;
	private String url;
	private final int pageType = 0;
	
	private boolean showMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before loading starts; onPageFinished hides it.
		showLoading("", true);
		readIntentExtras();
		initWebView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}



	private void readIntentExtras() {
		title = getIntent().getStringExtra("WebViewTitle");
		url = getIntent().getStringExtra("WebViewUrl");
		showMsg = getIntent().getBooleanExtra("showMsg", false);

		if (TextUtils.isEmpty(url)) {
			finish();
		}
	}

	private void initWebView() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.msgView.setVisibility(showMsg? View.VISIBLE :View.GONE);
		topBar.middleText.setText(title);
		webView = (CustomWebView) findViewById(R.id.custom_webview);
		webView.setHtmlToNativeListener(this);
		webView.setTitleView(topBar.middleText);
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(url);
		topBar.leftText2.setVisibility(View.GONE);
		topBar.leftText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only these three exact titles set a page number on the message view: 2, 3 and 4. Any
		// other title leaves it unset.
		if("资讯列表".equals(title)){
			topBar.msgView.setFromPage(2);
		}else if("项目详情".equals(title)){
			topBar.msgView.setFromPage(3);
		}else if("品牌详情".equals(title)){
			topBar.msgView.setFromPage(4);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default lets the WebView load the link itself instead of handing it to
			// another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every finished page, including later navigations; hideLoading does
			// nothing once the dialog is gone.
			hideLoading();
			super.onPageFinished(view, url);
		}
		
	};

	/**
	 * Below Android M the permission is granted at install time, so the number is dialled at once.
	 * Otherwise request code 0 is answered in onRequestPermissionsResult.
	 */
	private void requestCallPermission() {
		List<String> permissionList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.CALL_PHONE);
			}
			if (permissionList.size() == 0) {
				dialPhone();
			} else {
				requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
			}
		} else {
			dialPhone();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 0:
				// an interrupted request delivers an empty result array
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					dialPhone();
				} else {
					Toast.makeText(this, "电话权限被拒绝", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void dialPhone() {
		final String phone = "4000000000";
		Navigator.callPhone(this, phone);
	}

	@Override
	public void onCallNative() {
		requestCallPermission();
	}

}
