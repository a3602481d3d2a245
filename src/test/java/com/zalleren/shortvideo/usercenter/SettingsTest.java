/*
 * Runs through the settings and version screens. It covers the cache size and its clearing, the
 * update check before and after a release is published on the server, and logging out. It also
 * covers the debug prompt that a quick run of taps on the version text opens. Both tests sign in
 * first and reach settings from the me tab.
 */
package com.zalleren.shortvideo.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.astraealib.util.AppPrefs;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.ui.usercenter.views.SettingActivity;
import com.zalleren.shortvideo.ui.usercenter.views.VersionActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
    }

    @Test
    public void checkTheVersionClearTheCacheAndLogOut() throws Exception {
        UcDriver.signIn("13910000009");
        // Writes 8 KB into the app cache so the size line has something to show. The poll waits
        // until that line reads a non-zero KB figure.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[8192]);
        }
        Activity settings = UcDriver.fromMeTab(UcDriver.main, R.id.settings);
        assertTrue(settings instanceof SettingActivity);
        TextView size = (TextView) settings.findViewById(R.id.setting_cache_size);
        assertTrue(AppDriver.idleUntil(() -> size.getText().toString().endsWith("KB")
                && !"0 KB".equals(size.getText().toString()), 10000));

        AppDriver.click(settings.findViewById(R.id.setting_cache));
        assertTrue(UcDriver.toastSays("清理完毕"));
        assertFalse(junk.exists());
        // By the time the toast shows, clearing has deleted the file and set the line to '0 KB',
        // with no further wait.
        assertEquals("0 KB", size.getText().toString());

        AppDriver.click(settings.findViewById(R.id.setting_version));
        Activity version = AppDriver.followNextActivity(5000);
        assertTrue(version instanceof VersionActivity);
        AppDriver.click(version.findViewById(R.id.update));
        assertTrue(UcDriver.toastSays("已经是最新版本"));
        // Publishing release 1.1.0 on the server makes the second update tap show a dialog with
        // the release text instead of the up-to-date toast.
        ServerClient.get(UcDriver.API + "test/release?version=1.1.0&desc=faster");
        AppDriver.click(version.findViewById(R.id.update));
        // Polls until the latest dialog is showing and has its content view, before the text is
        // read.
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("faster", ((TextView) update.findViewById(R.id.content)).getText().toString());
        AppDriver.click(update.findViewById(R.id.ok));
        // Confirming starts an activity whose data is the download link for that version.
        assertEquals("http://api.videoapp.example/download/1.1.0.apk",
                shadowOf(version).getNextStartedActivity().getData().toString());

        AppDriver.click(settings.findViewById(R.id.setting_logout));
        // Logout completes asynchronously: the account turns guest within the poll, and by then
        // the settings screen is finishing.
        assertTrue(AppDriver.idleUntil(AccountManager::isGuest, 10000));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theDebugScreenStaysLockedWithoutItsKey() throws Exception {
        UcDriver.signIn("13910000010");
        AppDriver.click(UcDriver.fromMeTab(UcDriver.main, R.id.settings).findViewById(R.id.setting_version));
        Activity version = AppDriver.followNextActivity(5000);
        assertTrue(version instanceof VersionActivity);
        // Five taps within a second (one per frame) ask for the key.
        for (int i = 0; i < 5; i++) {
            AppDriver.click(version.findViewById(R.id.app_version));
        }
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.edit_text)).setText("letmein");
        // A wrong key must show a toast, leave debug mode off and start no activity from the
        // version screen.
        AppDriver.click(prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(UcDriver.toastSays("密钥错误"));
        assertFalse(AppPrefs.isDebugMode(version));
        assertNull(shadowOf(version).getNextStartedActivity());
    }
}
