package com.zalleren.shortvideo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.authentication.view.RegisterActivity;
import com.zalleren.shortvideo.authentication.view.UserInfoCompletionActivity;
import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;

import com.zalleren.shortvideo.ui.usercenter.views.AlertActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import android.graphics.Bitmap;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.zalleren.shortvideo.model.entity.PhotoEntry;

import java.io.File;
import java.io.FileOutputStream;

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
        AppDriver.closeAll();
    }

    @Test
    public void firstStartRegistersTheDeviceAsAGuestAndLaterRequestsCarryItsSession() throws Exception {
        AppDriver.launch();
        assertTrue("guest registration", AppDriver.idleUntil(AppDriver::hasSession, 10000));

        UserInfo guest = AccountManager.getCurrentUser();
        assertTrue(AccountManager.isGuest());
        assertEquals(guest.user_id, Session.userId);
        // The server knows the caller only by the session's header.
        Messages.USER_OBJ info = ApiProvider.getUserApi().getUserInfo().toBlocking().first();
        assertEquals(10000, info.code);
        assertEquals(guest.user_id, info.data.result.user_id);
    }

    @Test
    public void loginWithMobileAndPasswordAndItsRefusals() throws Exception {
        AppDriver.launch();
        AppDriver.idleUntil(AppDriver::hasSession, 10000);
        String mobile = "13800000001";
        ServerClient.registerAccount(mobile, CryptoUtil.md5String("secret66"));

        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
        EditText mobileField = (EditText) login.findViewById(R.id.login_et_mobile);
        EditText passwordField = (EditText) login.findViewById(R.id.login_et_pwd);

        AppDriver.click(login.findViewById(R.id.iv_ok));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        mobileField.setText(mobile);
        passwordField.setText("wrong66");
        AppDriver.click(login.findViewById(R.id.iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AccountManager.isGuest());

        passwordField.setText("secret66");
        AppDriver.click(login.findViewById(R.id.iv_ok));
        assertTrue(AppDriver.idleUntil(() -> mobile.equals(AccountManager.getCurrentUser().mobile), 10000));
        assertEquals(AccountManager.getCurrentUser().user_id, Session.userId);
        assertNotNull(Session.credential);
    }

    @Test
    public void anExpiredSessionOpensTheAlertAndLogsOut() throws Exception {
        AppDriver.launch();
        assertTrue(AppDriver.idleUntil(AppDriver::hasSession, 10000));
        UserInfo user = new com.google.gson.Gson().fromJson(
                ServerClient.registerAccount("13800000002", CryptoUtil.md5String("secret66")), UserInfo.class);
        AccountManager.login(user);
        assertTrue(AppDriver.idleUntil(() -> !AccountManager.isGuest(), 10000));
        ServerClient.get("http://api.videoapp.example/test/expire?userId=" + user.user_id);

        ApiProvider.getUserApi().getUserInfo().compose(RxTransformers.<Messages.USER_OBJ>threadTransformer())
                .subscribe(response -> { }, error -> { });
        Activity alert = AppDriver.followNextActivity(10000);

        assertTrue(alert instanceof AlertActivity);
        assertEquals("登录已失效，请重新登录",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(AccountManager.isGuest());
    }

    /** Fills the register screen (register or reset by type) with an SMS code from the server. */
    private static Activity submitRegisterScreen(int type, String mobile, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("register_type", type);
        Activity screen = AppDriver.start(intent).get();
        ((EditText) screen.findViewById(R.id.reg_et_mobile)).setText(mobile);
        AppDriver.click(screen.findViewById(R.id.reg_tv_verify_hint));
        assertTrue(AppDriver.idleUntil(
                () -> screen.findViewById(R.id.reg_tv_verify_hint).getVisibility() == android.view.View.GONE, 10000));
        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText(ServerClient.smsCode(mobile));
        ((EditText) screen.findViewById(R.id.reg_et_pwd)).setText(password);
        AppDriver.click(screen.findViewById(R.id.iv_ok));
        return screen;
    }

    private static boolean serverAccepts(String mobile, String password) throws Exception {
        return ServerClient.post("https://login.videoapp.example/v1/user/login",
                new LoginInfo(mobile, CryptoUtil.md5String(password))).get("code").getAsInt() == 10000;
    }

    @Test
    public void registerWithAnSmsCodeThenResetThePasswordWithAnother() throws Exception {
        AppDriver.launch();
        assertTrue(AppDriver.idleUntil(AppDriver::hasSession, 10000));
        String mobile = "13800000003";

        submitRegisterScreen(0, mobile, "first666");
        Activity next = AppDriver.followNextActivity(10000);
        assertTrue("a new account completes its profile", next instanceof UserInfoCompletionActivity);
        assertEquals(mobile, AccountManager.getCurrentUser().mobile);
        assertTrue(serverAccepts(mobile, "first666"));

        submitRegisterScreen(1, mobile, "second66");
        assertTrue(AppDriver.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(serverAccepts(mobile, "second66"));
        assertTrue(!serverAccepts(mobile, "first666"));
    }

    @Test
    public void completeTheProfileAfterSignUpWithAnUploadedAvatarAndAFreeNickname() throws Exception {
        AppDriver.launch();
        assertTrue(AppDriver.idleUntil(AppDriver::hasSession, 10000));
        com.google.gson.JsonObject other = ServerClient.registerAccount("13800000005", CryptoUtil.md5String("other666"));
        com.google.gson.JsonObject taken = new com.google.gson.JsonObject();
        taken.addProperty("nickname", "TakenName");
        ServerClient.post("http://api.videoapp.example/v1/user/info/update", taken, other.get("user_id").getAsString());

        submitRegisterScreen(0, "13800000004", "secret66");
        Activity screen = AppDriver.followNextActivity(10000);
        assertTrue(screen instanceof UserInfoCompletionActivity);
        ShadowActivity shadow = org.robolectric.Shadows.shadowOf(screen);

        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // The avatar: picked in the gallery, then cropped; the picker and the cropper answer.
        File photo = new File(screen.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppDriver.click(screen.findViewById(R.id.complete_sdv_avatar));
        AppDriver.idleUntil(() -> false, 200);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.click(sheet.findViewById(R.id.popup_tv_gallery));
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        PhotoEntry picked = new PhotoEntry(0, 1, 0, photo.getAbsolutePath());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("image_list", picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        assertTrue(AppDriver.idleUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        EditText nickname = (EditText) screen.findViewById(R.id.complete_et_nickname);
        AppDriver.click(screen.findViewById(R.id.complete_tv_female));
        nickname.setText("TakenName");
        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        String takenText = screen.getString(R.string.nickname_exist);
        assertTrue(AppDriver.idleUntil(() -> takenText.equals(ShadowToast.getTextOfLatestToast()), 10000));

        nickname.setText("FreshName");
        AppDriver.click(screen.findViewById(R.id.toolbar_tv_more));
        assertTrue(AppDriver.idleUntil(() -> "FreshName".equals(AccountManager.getCurrentUser().nickname), 10000));
        com.google.gson.JsonObject saved = ServerClient.get("http://api.videoapp.example/v1/user/info/id?userId="
                + AccountManager.getCurrentUser().user_id).getAsJsonObject("data").getAsJsonObject("result");
        assertEquals("FreshName", saved.get("nickname").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        String avatar = saved.get("avatar").getAsString();
        assertEquals(photo.length(), ServerClient.bytes(com.teldalin.astraealib.util.ImageLoader.imageBaseUrl + avatar).length);
    }

    @Test
    public void bindAMobileNumberWithTheCodeTheServerSent() throws Exception {
        AppDriver.launch();
        assertTrue(AppDriver.idleUntil(AppDriver::hasSession, 10000));
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                com.zalleren.shortvideo.authentication.view.BindMobileActivity.class)).get();
        String mobile = "13800000006";

        ((EditText) screen.findViewById(R.id.reg_et_mobile)).setText(mobile);
        AppDriver.click(screen.findViewById(R.id.reg_tv_verify_hint));
        assertTrue(AppDriver.idleUntil(() -> "发送成功,请等待接收".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText("000000".equals(ServerClient.smsCode(mobile)) ? "111111" : "000000");
        AppDriver.click(screen.findViewById(R.id.bind_iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ((EditText) screen.findViewById(R.id.reg_et_verify)).setText(ServerClient.smsCode(mobile));
        AppDriver.idleUntil(() -> false, 1100);
        AppDriver.click(screen.findViewById(R.id.bind_iv_ok));
        assertTrue(AppDriver.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        com.google.gson.JsonObject saved = ServerClient.get("http://api.videoapp.example/v1/user/info/id?userId="
                + Session.userId).getAsJsonObject("data").getAsJsonObject("result");
        assertEquals(mobile, saved.get("mobile").getAsString());
    }
}
