/*
 * A WebView set up at construction with JavaScript, zoom, a cleared cache and a JavaScript bridge
 * named feifan. Page titles are copied into an optional TextView. A page calling feifan.toMakeCall
 * reaches the HtmlToNativeListener. The title view and listener are read each time an event
 * arrives, so either can be set after construction.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class CustomWebView extends WebView {

    /**
     * Each override only forwards to the default, so links keep loading inside this view.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private boolean cacheEnabled;
    private TextView titleView;
    Context context;

    /**
     * Stores the flag and sets the cache mode it stands for, as initSettings does at construction.
     */
    public void setCache(boolean isCacheEnable) {
        this.cacheEnabled = isCacheEnable;
        getSettings().setCacheMode(isCacheEnable ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSettings();

    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }


    /**
     * All three constructors call this after super, so every instance gets the same settings and
     * clients.
     */
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        if (cacheEnabled)
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        else
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setAllowFileAccess(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(true);

        // Runs on every construction. Passing true also removes files on disk, and the cache is
        // shared by all WebViews in the app.
        clearCache(true);

        setFocusable(true);


        // Below API 17 WebView adds these objects itself. They are removed so pages see none of
        // them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // Pages call window.feifan methods. From API 17 only methods marked @JavascriptInterface
        // are visible to them; below it a page could reach any public method by reflection, so
        // the bridge is added from API 17 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            addJavascriptInterface(new JsBridge(), "feifan");
        }


        setWebViewClient(webViewClient);
        // Only the title callback is overridden; other chrome events keep their default handling.
        setWebChromeClient(new TitleChromeClient());
    }

    private class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // With no title view set, titles are dropped.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }



    public interface HtmlToNativeListener {
        void onCallNative();
    }


    private HtmlToNativeListener htmlToNativeListener;

    /**
     * Pages call these methods on a WebView background thread, not the UI thread, so the listener
     * runs on that thread too.
     */
    private class JsBridge {
        @JavascriptInterface
        public void toMakeCall() {
            if (htmlToNativeListener != null) {
                htmlToNativeListener.onCallNative();
            }
        }

        @JavascriptInterface
        public void person(String name) {

        }
    }

    public void setHtmlToNativeListener(HtmlToNativeListener htmlToNativeListener) {
        this.htmlToNativeListener = htmlToNativeListener;
    }

}
