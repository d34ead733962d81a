/*
 * Wraps a ScrollWebView as a page of the multi-page layout. The constructor inflates the page,
 * configures the WebView settings and keeps link navigation inside the same view, while loadUrl
 * passes an address straight through. Readiness follows the web view's last scroll state, so the
 * page reports ready only while its content is scrolled to the top, and it never reports being at
 * the bottom.
 */
package com.ellalio.healthbus.common.widgets.MultipageScrollWebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellalio.healthbus.R;

public class WebViewPage implements MultiPageLayout.PageItem {
    private Context context;
    private View view = null;
    ScrollWebView webView;
    public WebViewPage(Context _context) {
        context = _context;
        view = LayoutInflater.from(context).inflate(R.layout.module_product_detail_webview, null);
        webView = (ScrollWebView) view.findViewById(R.id.detail_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.getLayoutAlgorithm();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // This later call overrides the setUseWideViewPort(true) above, so the wide viewport ends
        // up disabled.
        webSettings.setUseWideViewPort(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setSoundEffectsEnabled(true);
        webView.setHorizontalFadingEdgeEnabled(false);
        // Overrides the setScrollbarFadingEnabled(false) a few lines up, so the scrollbars fade.
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
    @Override
    public View getView() {
        return view;
    }
    @Override
    public boolean isReady() {
        // Relies on ScrollWebView's stored state, which starts at top, so a freshly loaded page is
        // ready before any scroll.
        return webView.isAtTop();
    }
    @Override
    public boolean isAtBottom() {
        // Always false, so this page never reports reaching its bottom.
        return false;
    }
}
