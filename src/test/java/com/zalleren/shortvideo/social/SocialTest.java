/*
 * Covers sharing from a user's page and signing in through social platforms when their apps are
 * not installed. Two share targets and two sign-in buttons answer with toasts only, while share_wb
 * and login_weibo open WXEntryActivity as a host whose title and web authorization view are
 * checked. Leaving that host finishes it, and the sign-in flow then reports a cancellation. Before
 * each test the app's package info is given a signing certificate, and after each test the app is
 * closed.
 */
package com.zalleren.shortvideo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /** A device always has the installed app's signing certificate; Robolectric leaves it out. */
    @Before
    public void signTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo edits the package info that the shadow package manager
        // hands out, so later lookups of this package see the signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
    }

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void aUsersPageSharesPerPlatformAndCopiesItsLink() throws Exception {
        UserInfo author = FeedFixture.member();
        FeedFixture.moment(author, "share me " + author.user_id, null);
        // The moment's text carries the author's id, so the item that authorsPage finds belongs to
        // this test.
        Activity page = FeedFixture.authorsPage(AppDriver.launch(), "share me " + author.user_id);
        AppDriver.click(page.findViewById(R.id.toolbar).findViewById(R.id.menu));
        // The menu opens one dialog, and its share entry opens a second dialog. Each is fetched as
        // the latest dialog right after its click.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.share));
        Dialog shown = ShadowDialog.getLatestDialog();

        AppDriver.click(shown.findViewById(R.id.share_wx));
        assertTrue(ShadowToast.showedToast("分享失败,未安装微信客户端"));
        AppDriver.click(shown.findViewById(R.id.share_qq));
        assertTrue(ShadowToast.showedToast("分享失败,未安装QQ客户端"));
        // showedToast searches every toast shown so far, while this check reads only the last
        // toast, which is a different text. After both failures the share dialog is still open.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isShowing());

        // Weibo needs no app: without one it asks for the web sign-in, and leaving it cancels.
        AppDriver.click(shown.findViewById(R.id.share_wb));
        Activity host = AppDriver.followNextActivity(5000);
        // The share_wb target starts WXEntryActivity as its host, and followNextActivity picks up
        // that started activity.
        assertTrue(host instanceof WXEntryActivity);
        assertEquals("微博分享", ((TextView) host.findViewById(R.id.txt_title_bar_title)).getText().toString());
        WebView auth = (WebView) host.findViewById(R.id.web_auth);
        assertEquals(View.VISIBLE, auth.getVisibility());
        // Only the prefix of the authorize URL is asserted; the query is left out of the check.
        assertTrue(shadowOf(auth).getLastLoadedUrl().startsWith("https://open.weibo.cn/oauth2/authorize?"));
        AppDriver.click(host.findViewById(R.id.txt_title_bar_back));
        // The back control finishes only the host, so the share dialog beneath it is still
        // available for the copy step.
        assertTrue(host.isFinishing());

        AppDriver.click(shown.findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts a URI holding the author's user_no on the clipboard and, unlike the failed
        // shares, closes the dialog.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getUri().toString().contains("userNo=" + author.user_no));
        assertFalse(shown.isShowing());
    }

    @Test
    public void socialSignInIsAnsweredNotInstalledOrCancelledAndTheLoginScreenSaysSo() throws Exception {
        Activity login = AppDriver.openLogin(AppDriver.launch());

        AppDriver.click(login.findViewById(R.id.login_qq));
        assertTrue(ShadowToast.showedToast("登录失败,未安装QQ客户端"));
        AppDriver.click(login.findViewById(R.id.login_wechat));
        assertTrue(ShadowToast.showedToast("登录失败,未安装微信客户端"));
        // The latest toast is read after both per-platform sign-in toasts have been confirmed as
        // shown.
        assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());

        AppDriver.click(login.findViewById(R.id.login_weibo));
        Activity host = AppDriver.followNextActivity(5000);
        assertEquals("微博授权", ((TextView) host.findViewById(R.id.txt_title_bar_title)).getText().toString());
        // The title bar's enter control is hidden in this sign-in flow.
        assertEquals(View.GONE, host.findViewById(R.id.txt_title_bar_enter).getVisibility());
        // Here the system back action, not the back control, ends the flow, and it still leads to
        // the cancellation toast and a finishing host.
        host.onBackPressed();
        assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }
}
