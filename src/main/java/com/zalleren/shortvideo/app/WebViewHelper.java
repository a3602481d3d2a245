/*
 * Gives a WebView one fixed setup: JavaScript on, single-column layout, wide viewport and zoom
 * off, and UTF-8 default text. domCacheNeeded chooses between DOM, database and file access with
 * cache-first loading, and loading with no cache.
 */
package com.zalleren.shortvideo.app;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView, boolean domCacheNeeded) {
        // A null view is ignored.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (domCacheNeeded) {
                settings.setDomStorageEnabled(true);

                settings.setDatabaseEnabled(true);
                settings.setAllowFileAccess(true);

                settings.setAppCacheEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                settings.setAppCacheEnabled(false);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            settings.setUseWideViewPort(false);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);

            settings.setDefaultTextEncodingName("utf-8");
        }
    }
}
