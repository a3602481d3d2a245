package com.zalleren.shortvideo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.ui.widgets.ItemSelectDialog;
import com.zalleren.shortvideo.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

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
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
    }

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void shareSheetAnswersPerPlatformAndCopiesTheLink() throws Exception {
        Activity screen = AppDriver.launch();
        String link = "http://www.videoshare.example/tease/index.html?userId=100001";
        List<Integer> answers = new ArrayList<>();
        // The sheet as a user's page opens it: copy puts the link on the clipboard, the rest share.
        ItemSelectDialog sheet = new ItemSelectDialog(screen, channel -> {
            if (channel == 10) {
                ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newUri(screen.getContentResolver(), "我的分享链接", Uri.parse(link)));
            } else {
                ShareManager.share(screen, channel, new ShareContent(link, "标题", null, (String) null),
                        (result, code) -> answers.add(code));
            }
        });
        sheet.show();
        Dialog shown = ShadowDialog.getLatestDialog();

        AppDriver.click(shown.findViewById(R.id.share_wx));
        assertEquals("分享失败,未安装微信客户端", ShadowToast.getTextOfLatestToast());
        AppDriver.click(shown.findViewById(R.id.share_qq));
        assertEquals("分享失败,未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(-1002, -1002), answers);

        // Weibo needs no app: without one it asks for the web sign-in, and leaving it cancels.
        AppDriver.click(shown.findViewById(R.id.share_wb));
        Activity host = AppDriver.followNextActivity(5000);
        assertTrue(host instanceof WXEntryActivity);
        assertEquals("微博分享", ((TextView) host.findViewById(R.id.txt_title_bar_title)).getText().toString());
        WebView auth = (WebView) host.findViewById(R.id.web_auth);
        assertEquals(View.VISIBLE, auth.getVisibility());
        assertTrue(shadowOf(auth).getLastLoadedUrl().startsWith("https://open.weibo.cn/oauth2/authorize?"));
        AppDriver.click(host.findViewById(R.id.txt_title_bar_back));
        assertTrue(host.isFinishing());
        assertEquals(List.of(-1002, -1002, -1002), answers);

        AppDriver.click(shown.findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void socialSignInIsAnsweredNotInstalledOrCancelledAndTheLoginScreenSaysSo() throws Exception {
        AppDriver.launch();
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();

        AppDriver.click(login.findViewById(R.id.login_qq));
        assertTrue(ShadowToast.showedToast("登录失败,未安装QQ客户端"));
        AppDriver.click(login.findViewById(R.id.login_wechat));
        assertTrue(ShadowToast.showedToast("登录失败,未安装微信客户端"));
        assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());

        AppDriver.click(login.findViewById(R.id.login_weibo));
        Activity host = AppDriver.followNextActivity(5000);
        assertEquals("微博授权", ((TextView) host.findViewById(R.id.txt_title_bar_title)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.txt_title_bar_enter).getVisibility());
        host.onBackPressed();
        assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }
}
