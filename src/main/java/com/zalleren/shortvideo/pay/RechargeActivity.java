/*
 * Shows a hosted recharge page in a WebView, addressed with the current user's number and the
 * app's package as query values. Web links load in place, other schemes go to whatever app handles
 * them, and back steps through web history before leaving. PayDialog starts this screen with
 * request code 115. No result is set here, and TipActivity refreshes on that code whatever the
 * result.
 */
package com.zalleren.shortvideo.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalin.astraealib.util.AnimUtils.SimpleAnimationListener;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class RechargeActivity extends BaseTitleActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        webView = (WebView) findViewById(R.id.wb_embed_details);
        titleView = (TextView) findViewById(R.id.title);
        applyToolbarBackground();
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are on for the page's scripts, and caching is off, so each
        // visit fetches the page anew.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        // The page is laid out as one column at the device-width viewport, with zoom disabled.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setBackgroundResource(android.R.color.transparent);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https URLs start with "http", so they stay in this WebView; any
                // other scheme is sent out as an ACTION_VIEW intent.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no app can handle the scheme, the exception is swallowed and the page
                        // stays where it is.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ignored) {
                    }
                }
                // Returning true in every case means the WebView never loads a URL on its own; the
                // branches above decide what happens.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);

                // The bar fades out with the alpha animation and is hidden only once that
                // animation ends.
                Animation anim = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.disappear_alpha_anim);
                anim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                progressBar.startAnimation(anim);
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // On a load error the bar is hidden at once, without the fade.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress <= 100) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Keeps the toolbar title in step with the page title as soon as it is known;
                // onPageFinished sets it again later.
                titleView.setText(title);
            }
        });

        // The page address is built from the API host and the current user's user_no, and the
        // values are appended without URL encoding.
        final String url = "https://" + RetrofitClient.getHost() + "/static/pay/aliPay.html?channel=default&userNo=" + AccountManager.getCurrentUser().user_no + "&source=com.zalleren.shortvideo";
        webView.loadUrl(url);

        progressBar = (ProgressBar) findViewById(R.id.pbar_detail_progressbar);
        // The bar starts visible and stays so until the page finishes loading or fails.
        progressBar.setVisibility(View.VISIBLE);

        // Routes the toolbar back button through onBackPressed, so it also walks back through web
        // history.
        findViewById(R.id.btn_back).setOnClickListener(RechargeBackClickListener.create(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle so that the page's extra processing is paused while the screen is
        // not in front.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and then detached from its parent, before the activity's own
        // teardown runs.
        webView.destroy();
        ((ViewGroup)webView.getParent()).removeView(webView);
        super.onDestroy();
    }

    /**
     * 处理webView返回事件
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
