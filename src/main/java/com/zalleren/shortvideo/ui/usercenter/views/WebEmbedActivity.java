/*
 * Shows a web page whose URL comes from the video_url extra, inside a WebView configured by
 * WebViewHelper. The page's own title is shown in the toolbar. A progress bar follows the load and
 * fades out when the page finishes, and a load error hides it at once. Pause, resume, destroy and
 * back presses are passed on to the WebView so that it follows the activity's lifecycle and
 * history.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalin.astraealib.util.AnimUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.WebViewHelper;
import com.zalleren.shortvideo.ui.base.BaseActivity;

public class WebEmbedActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;

    private String videoUrl;

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_embed);
        applyToolbarBackground();

        webView = (WebView) findViewById(R.id.wb_embed_details);
        titleView = (TextView) findViewById(R.id.toolbar_tv_title);

        // 设置WebView属性
        WebViewHelper.configure(webView, false);

        // A transparent background lets the layout behind show through until the page draws.
        webView.setBackgroundResource(android.R.color.transparent);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView is made visible only after the first page has finished.
                webView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.disappear_alpha_anim);
                animation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
                // The progress bar fades out with disappear_alpha_anim, and the listener sets it
                // to GONE only when the fade ends, so it does not vanish abruptly.
                progressBar.startAnimation(animation);
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // On an error the progress bar is hidden immediately without the fade.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values up to 100 are applied to the bar; anything above is ignored.
                if (newProgress <= 100) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                view.getUrl();
                titleView.setText(title);
            }
        });

        videoUrl = getIntent().getStringExtra("video_url");

        // With an empty or missing URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(videoUrl)) {
            webView.loadUrl(videoUrl);
        }

        progressBar = (ProgressBar) findViewById(R.id.pbar_detail_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // The toolbar back arrow goes through onBackPressed, so it steps back through web history
        // before it leaves the screen.
        findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.toolbar_tv_more).setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView together with the activity stops its page activity while the screen
        // is not in front.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and then detached from its parent before the activity's own
        // teardown runs.
        webView.destroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history and closes the activity
        // only once none is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
