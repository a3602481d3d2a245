/*
 * Hosts a social handler for the pending SocialHandler.current request and forwards lifecycle and
 * result callbacks to it. Login requests choose the handler by flag, share requests by platform;
 * no request or an unmatched value leaves no handler and the activity closes at once. Back press
 * delivers a cancel result before closing.
 */
package com.zalleren.shortvideo.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalleren.shortvideo.social.share.QqShareHandler;
import com.zalleren.shortvideo.social.share.SocialHandler;
import com.zalleren.shortvideo.social.share.WeChatAuthHandler;
import com.zalleren.shortvideo.social.share.WeiboShareHelper;

public class SocialActivity extends Activity {
    /**
     * Set once in onCreate; every forwarding method checks for null because onCreate may pick
     * none.
     */
    protected SocialHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // The request is read from static state, so it must be set before this activity starts.
        SocialHandler.ShareRequest request = SocialHandler.current;
        if (request != null) {
            if (request.content == null) {
                // authorization: 0 QQ, 1 WeChat, 2 Weibo
                switch (request.flag) {
                    case 0:
                        handler = new QqShareHandler(this);
                        break;
                    case 1:
                        handler = new WeChatAuthHandler(this);
                        break;
                    case 2:
                        handler = new WeiboShareHelper(this);
                        break;
                }
            } else {
                // sharing: 1-2 QQ, 3-4 WeChat, 5 Weibo
                switch (request.platform) {
                    case 1:
                    case 2:
                        handler = new QqShareHandler(this);
                        break;
                    case 3:
                    case 4:
                        handler = new WeChatAuthHandler(this);
                        break;
                    case 5:
                        handler = new WeiboShareHelper(this);
                        break;
                }
            }
        }

        // finish does not stop the lifecycle callbacks already under way; the null checks below
        // cover those.
        if (handler == null) {
            finish();
        }
    }

    /**
     * Empty hook for subclasses to set up views before the handler is created.
     */
    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            // -1002 is the cancel code, the same one handlers use for user cancellation.
            handler.deliver(null, -1002);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            // Forwarded without calling super; handlers that start activities for a result receive
            // it here.
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // WeChat returns its reply as a new intent to this activity, which the handler passes to
        // its SDK.
        if (handler != null) {
            handler.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // The handler is torn down before the activity so its pending work stops first.
            handler.onDestroy();
        }
        super.onDestroy();
    }
}
