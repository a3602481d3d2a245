/*
 * Covers the account lifecycle end to end under Robolectric: guest registration on first start,
 * mobile-and-password login and its refusals, an expired session, sign-up with an SMS code and a
 * later password reset, profile completion after sign-up, and binding a mobile number. Each test
 * launches the app through AppDriver and taps real screens. It then checks what the app shows,
 * through toasts, dialogs and started activities, against what the test server holds, read through
 * ServerClient. Accounts are made on the server with fixed mobiles or through FeedFixture, and
 * every test's app is closed in the @After method.
 */
package com.zalleren.shortvideo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.UserInfoCompletionActivity;
import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;

import com.zalleren.shortvideo.ui.usercenter.views.AlertActivity;

import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.zalleren.shortvideo.publish.DeviceMedia;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void closeApp() {
        // Closes all activities so the next test starts the app from scratch.
        AppDriver.closeAll();
    }

    @Test
    public void firstStartRegistersTheDeviceAsAGuestAndLaterRequestsCarryItsSession() throws Exception {
        AppDriver.launch();
        // Polls up to 10 seconds for the guest session that the launch registers in the
        // background.
        assertTrue("guest registration", AppDriver.idleUntil(AppDriver::hasSession, 10000));

        UserInfo guest = AccountManager.getCurrentUser();
        assertTrue(AccountManager.isGuest());
        // The session's user id is the guest account's, which is what later requests carry.
        assertEquals(guest.user_id, Session.userId);
        // The server knows the caller only by the session's header.
        Messages.USER_OBJ info = ApiProvider.getUserApi().getUserInfo().toBlocking().first();
        // 10000 is the response code that serverAccepts also treats as acceptance.
        assertEquals(10000, info.code);
        assertEquals(guest.user_id, info.data.result.user_id);
    }

    @Test
    public void loginWithMobileAndPasswordAndItsRefusals() throws Exception {
        String mobile = "13800000001";
        // The server stores the MD5 of the password, matching what serverAccepts below sends when
        // it logs in.
        ServerClient.registerAccount(mobile, CryptoUtil.md5String("secret66"));
        Activity login = AppDriver.openLogin(AppDriver.launch());
        EditText mobileField = (EditText) login.findViewById(R.id.login_et_mobile);
        EditText passwordField = (EditText) login.findViewById(R.id.login_et_pwd);

        // With both fields empty, the first refusal is the missing-mobile toast.
        AppDriver.click(login.findViewById(R.id.iv_ok));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        mobileField.setText(mobile);
        passwordField.setText("wrong66");
        AppDriver.click(login.findViewById(R.id.iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused login must leave the app on its guest account.
        assertTrue(AccountManager.isGuest());

        passwordField.setText("secret66");
        AppDriver.click(login.findViewById(R.id.iv_ok));
        // Login completes asynchronously, so the test polls until the current user carries the
        // mobile just entered.
        assertTrue(AppDriver.idleUntil(() -> mobile.equals(AccountManager.getCurrentUser().mobile), 10000));
        assertEquals(AccountManager.getCurrentUser().user_id, Session.userId);
        // A real login must leave a credential in the session alongside the user id.
        assertNotNull(Session.credential);
    }

    @Test
    public void anExpiredSessionIsToldAndTheMeTabAsksForLoginAgain() throws Exception {
        UserInfo user = FeedFixture.member();
        // A different member posts the moment, and its text includes the user's id, so the row is
        // unique to this run.
        FeedFixture.moment(FeedFixture.member(), "liked late " + user.user_id, null);
        Activity main = AppDriver.launch();
        AppDriver.signIn(main, user.mobile, "secret66");
        // Expires only this user's session on the server, while the app still holds it.
        ServerClient.get("http://api.videoapp.example/test/expire?userId=" + user.user_id);

        // The like is the first request after expiry; the server's refusal is what brings up the
        // alert activity.
        AppDriver.click(FeedFixture.homeRow(main, "liked late " + user.user_id).findViewById(R.id.iv_like));
        Activity alert = AppDriver.followNextActivity(10000);
        assertTrue(alert instanceof AlertActivity);
        android.app.AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", org.robolectric.Shadows.shadowOf(told).getMessage());
        // On expiry the app falls back to the guest state at once, before the dialog is answered.
        assertTrue(AccountManager.isGuest());

        AppDriver.click(told.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent[] back = new Intent[1];
        // Started activities are read from the application, since the alert activity starts its
        // next screen outside this test's activities.
        assertTrue(AppDriver.idleUntil(() -> (back[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 5000));
        assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
        // MainActivity is reopened with page_id 7 in its intent.
        assertEquals(7, back[0].getIntExtra("page_id", 0));
        // The alert activity finishes itself when its button is tapped.
        assertTrue(alert.isFinishing());
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // The me tab must offer its login entry, since the user is now a guest.
        assertTrue(AppDriver.idleUntil(() -> main.findViewById(R.id.unlogin_login) != null
                && main.findViewById(R.id.unlogin_login).isShown(), 10000));
        // Only the session ended: the same mobile and password sign in again.
        AppDriver.signIn(main, user.mobile, "secret66");
    }

    /**
     * Logs in directly against the login service, hashing the password with MD5 as the app does;
     * returns true only when the response code is 10000.
     */
    private static boolean serverAccepts(String mobile, String password) throws Exception {
        return ServerClient.post("https://login.videoapp.example/v1/user/login",
                new LoginInfo(mobile, CryptoUtil.md5String(password))).get("code").getAsInt() == 10000;
    }

    @Test
    public void registerWithAnSmsCodeThenResetThePasswordWithAnother() throws Exception {
        Activity login = AppDriver.openLogin(AppDriver.launch());
        String mobile = "13800000003";

        // The same helper fills the register screen opened by the given entry; here it is quick
        // registration, and below the forgotten-password entry.
        AppDriver.submitRegisterScreen(login, R.id.login_tv_quick_reg, mobile, "first666");
        Activity next = AppDriver.followNextActivity(10000);
        assertTrue("a new account completes its profile", next instanceof UserInfoCompletionActivity);
        assertEquals(mobile, AccountManager.getCurrentUser().mobile);
        // The password chosen in the app is the one the server accepts.
        assertTrue(serverAccepts(mobile, "first666"));

        AppDriver.submitRegisterScreen(login, R.id.login_tv_forget_pwd, mobile, "second66");
        assertTrue(AppDriver.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(serverAccepts(mobile, "second66"));
        // After the reset the old password must be refused.
        assertTrue(!serverAccepts(mobile, "first666"));
    }

    @Test
    public void completeTheProfileAfterSignUpWithAnUploadedAvatarAndAFreeNickname() throws Exception {
        Activity login = AppDriver.openLogin(AppDriver.launch());
        // Another account holds TakenName, so the app's nickname check below has to refuse it.
        ServerClient.member("13800000005", "nickname", "TakenName");

        AppDriver.submitRegisterScreen(login, R.id.login_tv_quick_reg, "13800000004", "secret66");
        Activity screen = AppDriver.followNextActivity(10000);
        assertTrue(screen instanceof UserInfoCompletionActivity);
        ShadowActivity shadow = org.robolectric.Shadows.shadowOf(screen);

        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        // With no nickname entered, the refusal comes before any upload or server call.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // The avatar: picked in the gallery, then cropped; the cropper answers.
        DeviceMedia.install();
        // The photo is written to the screen's cache so the crop result below can point at it; the
        // gallery picks the newest photo.
        File photo = DeviceMedia.addPhoto(screen.getCacheDir(), "avatar.jpg", android.graphics.Color.BLUE);
        AppDriver.click(screen.findViewById(R.id.complete_sdv_avatar));
        // The wait runs for its whole 200 ms because the condition is never true, which lets the
        // choose-photo sheet show before it is read.
        AppDriver.idleUntil(() -> false, 200);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.click(sheet.findViewById(R.id.popup_tv_gallery));
        DeviceMedia.pickNewestPhotos(screen, 1);
        // The next activity started for a result after the pick is the cropper, whose reply hands
        // back the photo's file as its output.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        assertTrue(AppDriver.idleUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        EditText nickname = (EditText) screen.findViewById(R.id.complete_et_nickname);
        AppDriver.click(screen.findViewById(R.id.complete_tv_female));
        // The chosen gender shows in its own colour.
        assertTrue(((TextView) screen.findViewById(R.id.complete_tv_female)).getCurrentTextColor()
                != ((TextView) screen.findViewById(R.id.complete_tv_male)).getCurrentTextColor());
        nickname.setText("TakenName");
        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        String takenText = screen.getString(R.string.nickname_exist);
        // The expected text is read from the app's string resource, so the check follows whatever
        // that resource holds.
        assertTrue(AppDriver.idleUntil(() -> takenText.equals(ShadowToast.getTextOfLatestToast()), 10000));

        nickname.setText("FreshName");
        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        assertTrue(AppDriver.idleUntil(() -> "FreshName".equals(AccountManager.getCurrentUser().nickname), 10000));
        UserInfo saved = ServerClient.user(AccountManager.getCurrentUser().user_id);
        assertEquals("FreshName", saved.nickname);
        // Tapping the female option is stored on the server as gender 2.
        assertEquals(2, saved.gender);
        // The avatar fetched back from the image host must be as long as the file that was
        // cropped, showing those bytes were uploaded.
        assertEquals(photo.length(), ServerClient.bytes(com.teldalin.astraealib.util.ImageLoader.imageBaseUrl + saved.avatar).length);
    }

    @Test
    public void bindAMobileNumberWithTheCodeTheServerSent() throws Exception {
        UserInfo user = FeedFixture.member();
        Activity main = AppDriver.launch();
        AppDriver.signIn(main, user.mobile, "secret66");
        // An account made by a social sign-in holds no mobile; the me tab reloads the user when shown.
        ServerClient.get("http://api.videoapp.example/test/mobile/drop?userId=" + user.user_id);
        AppDriver.click(main.findViewById(R.id.main_tab_home));
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // Switching tabs makes the me tab reload; polling waits until the reloaded user has no
        // mobile and the profile entry is on screen.
        assertTrue(AppDriver.idleUntil(() -> AccountManager.getCurrentUser().mobile == null
                && main.findViewById(R.id.profile2) != null, 10000));
        AppDriver.click(main.findViewById(R.id.profile2));
        Activity profile = AppDriver.followNextActivity(5000);
        AppDriver.click(profile.findViewById(R.id.info_frame_phone));
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof com.zalleren.shortvideo.authentication.view.BindMobileActivity);

        ((EditText) screen.findViewById(R.id.reg_et_mobile)).setText(FeedFixture.member().mobile);
        AppDriver.click(screen.findViewById(R.id.reg_tv_verify_hint));
        assertTrue(AppDriver.idleUntil(() -> "这个手机号已经被使用过啦".equals(ShadowToast.getTextOfLatestToast()), 10000));
        String mobile = "13800000006";
        ((EditText) screen.findViewById(R.id.reg_et_mobile)).setText(mobile);
        AppDriver.click(screen.findViewById(R.id.reg_tv_verify_hint));
        assertTrue(AppDriver.idleUntil(() -> "发送成功,请等待接收".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText("000000".equals(ServerClient.smsCode(mobile)) ? "111111" : "000000");
        AppDriver.click(screen.findViewById(R.id.bind_iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText(ServerClient.smsCode(mobile));
        // The wait runs its full 1100 ms, since the condition never holds, before the correct code
        // is submitted.
        AppDriver.idleUntil(() -> false, 1100);
        AppDriver.click(screen.findViewById(R.id.bind_iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The server, not just the app's toast, must now hold the new mobile for this user.
        assertEquals(mobile, ServerClient.user(user.user_id).mobile);
    }
}
