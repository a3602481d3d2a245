package com.zalleren.shortvideo.appoint;

import static com.zalleren.shortvideo.appoint.AppointSteps.account;
import static com.zalleren.shortvideo.appoint.AppointSteps.balance;
import static com.zalleren.shortvideo.appoint.AppointSteps.confirm;
import static com.zalleren.shortvideo.appoint.AppointSteps.credit;
import static com.zalleren.shortvideo.appoint.AppointSteps.provider;
import static com.zalleren.shortvideo.appoint.AppointSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.appoint.view.AppointOrderDetailsActivity;
import com.zalleren.shortvideo.ui.appoint.view.AppointShowActivity;
import com.zalleren.shortvideo.ui.appoint.view.SkillActivity;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    @After
    public void closeApp() {
        AppDriver.closeAll();
        AppointSteps.stopClock();
    }

    /** The app started and its skill list loaded, signed in as the user. */
    private static void startAs(UserInfo user) throws Exception {
        AppointSteps.runClock();
        AppDriver.launch();
        assertTrue("skills loaded", AppDriver.idleUntil(() -> AppConfig.skillMap != null, 10000));
        signIn(user);
    }

    @Test
    public void applyForASkillFromTheVerificationStep() throws Exception {
        startAs(account("13900070001", "Singer"));
        // The verification step opens the application for one skill, for a result.
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SkillActivity.class)
                .putExtra("skill", "3")).get();
        assertEquals("唱歌", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        AppDriver.click(screen.findViewById(R.id.btn_submit));
        assertEquals("技能说明不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_info)).setText("十年K歌经验");
        AppDriver.click(screen.findViewById(R.id.btn_submit));
        confirm();

        assertTrue(AppDriver.idleUntil(screen::isFinishing, 10000));
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("3", shadow.getResultIntent().getStringExtra("skill"));
        Messages.SKILLS_OBJ mine = ApiProvider.getUserApi().getSkills().toBlocking().first();
        assertEquals("3", mine.data.result.get(0).skill.id);
        assertEquals(0, mine.data.result.get(0).apply.status);
    }

    @Test
    public void browseProvidersOfASkillAndBookOneRechargingFirst() throws Exception {
        UserInfo provider = provider("13900070011", "Gamer", "2");
        UserInfo buyer = account("13900070012", "Buyer");
        startAs(buyer);

        // The providers of one skill, ranked.
        Activity shows = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AppointShowActivity.class)
                .putExtra("appoint", AppConfig.skillMap.get("2"))).get();
        RecyclerView list = (RecyclerView) shows.findViewById(R.id.rv);
        int[] row = {-1};
        assertTrue(AppDriver.idleUntil(() -> (row[0] = indexOf(list, provider.user_id)) >= 0, 10000));
        AppDriver.tapInList(list, list.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.appoint));

        Activity booking = AppDriver.followNextActivity(10000);
        assertTrue(booking instanceof AppointActivity);
        assertEquals("英雄联盟", ((TextView) booking.findViewById(R.id.tv_type)).getText().toString());
        AppDriver.click(booking.findViewById(R.id.tv_date));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        ((EditText) booking.findViewById(R.id.et_place)).setText("网吧");
        AppDriver.click(booking.findViewById(R.id.tv_submit));

        // The balance is too low: the pay sheet says so and leads to recharge.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView pay = (TextView) sheet.findViewById(R.id.tv_pay);
        assertTrue(AppDriver.idleUntil(() -> "确认支付，余额不足".equals(pay.getText().toString()), 10000));
        AppDriver.click(sheet.findViewById(R.id.tv_recharge));
        ShadowActivity shadow = shadowOf(booking);
        ShadowActivity.IntentForResult recharge = shadow.getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());

        credit(buyer, 5000);
        shadow.receiveResult(recharge.intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.idleUntil(() -> "确认支付".equals(pay.getText().toString()), 15000));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what was asked for before the payment (the recharge screen) is behind us
        }
        AppDriver.click(pay);

        Activity details = AppDriver.followNextActivity(10000);
        assertTrue(details instanceof AppointOrderDetailsActivity);
        assertTrue(AppDriver.idleUntil(() -> details.findViewById(R.id.tv_status) != null
                && "约单成功，等待对方接单".equals(((TextView) details.findViewById(R.id.tv_status)).getText().toString()), 10000));
        assertEquals(5000 - 1200, balance(buyer));
    }

    @Test
    public void aProviderCannotBookThemself() throws Exception {
        UserInfo provider = provider("13900070041", "Solo", "3");
        startAs(provider);
        Activity shows = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AppointShowActivity.class)
                .putExtra("appoint", AppConfig.skillMap.get("3"))).get();
        RecyclerView list = (RecyclerView) shows.findViewById(R.id.rv);
        int[] row = {-1};
        assertTrue(AppDriver.idleUntil(() -> (row[0] = indexOf(list, provider.user_id)) >= 0
                && list.findViewHolderForAdapterPosition(row[0]) != null, 10000));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        AppDriver.tapInList(list, list.findViewHolderForAdapterPosition(row[0]).itemView.findViewById(R.id.appoint));
        assertEquals("不能预约自己", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.followNextActivity(1000));
    }

    @SuppressWarnings("unchecked")
    private static int indexOf(RecyclerView list, String userId) {
        List<AppointShowInfo> shown = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) {
            if (userId.equals(shown.get(i).user.user_id)) {
                return i;
            }
        }
        return -1;
    }
}
