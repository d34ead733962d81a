/*
 * Shows a web page in a WebView under the title bar, with the URL and title taken from the
 * ExtraKeys.url and ExtraKeys.stringContent extras. Links tapped in the page load in the same
 * WebView. A new intent only logs its data URI, and onDestroy tears the WebView down.
 */
package com.ellalio.healthbus.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.Constants.ExtraKeys;
import com.ellalio.healthbus.common.util.DeepLinkHelper;
import com.ellalio.healthbus.common.util.Logger;

/**
 * 显示从不同的来源拿到的URI，这里用来处理Deep Link
 */
public class WebViewActivity extends TitleBarActivity {

	WebView webView;
	String url;
	String title;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The view exists here because TitleBarActivity inflated activity_webview before calling
		// initView.
		webView = (WebView) findViewById(R.id.web_view);
		url = getIntent().getStringExtra(ExtraKeys.url);
		title = getIntent().getStringExtra(ExtraKeys.stringContent);
		setTitle(title);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		webSettings.getLayoutAlgorithm();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.setSoundEffectsEnabled(true);
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setVerticalFadingEdgeEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Logger.logDebug("load url:" + url);
				webView.loadUrl(url);
				return true;
			}
		});

		Logger.logDebug("webview url:" + url);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// The page is not reloaded; a URI is only passed to DeepLinkHelper.logUri.
		if (uri != null) {
			DeepLinkHelper.logUri(uri);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is detached from its parent before destroy(), the order Android expects
			// for releasing it.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
