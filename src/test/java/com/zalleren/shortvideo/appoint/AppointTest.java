/*
 * Drives the appointment features end to end under Robolectric, against the test server that
 * AppointSteps prepares. Each test first sets up accounts, approved skill providers or moments on
 * the server, then starts the app signed in as one user through startAs. It then taps through real
 * screens and checks both what they show and what the server holds afterwards. The static main
 * field carries the activity that each test gets from startAs. The clock thread that startAs
 * starts is stopped in the @After method, so it cannot run on into the next test.
 */
package com.zalleren.shortvideo.appoint;

import static com.zalleren.shortvideo.appoint.AppointSteps.account;
import static com.zalleren.shortvideo.appoint.AppointSteps.balance;
import static com.zalleren.shortvideo.appoint.AppointSteps.confirm;
import static com.zalleren.shortvideo.appoint.AppointSteps.provider;
import static com.zalleren.shortvideo.appoint.AppointSteps.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.ui.appoint.view.AppointActivity;
import com.zalleren.shortvideo.ui.appoint.view.AppointOrderDetailsActivity;
import com.zalleren.shortvideo.ui.appoint.view.SkillActivity;
import com.zalleren.shortvideo.usercenter.UcDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AppointTest {

    @After
    public void closeApp() {
        // Closes every activity before the clock stops, so no screen is left posting work against
        // an unticking clock.
        AppDriver.closeAll();
        // Clears the volatile clock field that the ticking thread's loop checks, and interrupts
        // the thread's sleep, so it returns at once.
        AppointSteps.stopClock();
    }

    /** The screen after the splash. */
    private static Activity main;

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void applyForASkillFromTheVerificationStep() throws Exception {
        UserInfo singer = account("13900070001", "Singer");
        // The server marks the account verified before the app starts, so its verification step
        // lists skills instead of asking for verification.
        ServerClient.get(AppointSteps.API + "test/verify?userId=" + singer.user_id + "&approve=true");
        main = startAs(singer);
        // A verified user's verification step, from the user centre, lists the skills; one opens its application.
        AppDriver.click(UcDriver.userCentre(main).findViewById(R.id.verify));
        Activity wizard = AppDriver.followNextActivity(5000);
        RecyclerView skills = (RecyclerView) wizard.findViewById(R.id.skill_rv);
        // A one-slot array lets the polled lambda hand back the row it finds, since a lambda can
        // only capture effectively final locals.
        View[] singing = new View[1];
        // Polls rowNamed until the skill list has bound a row showing that name, or fails after 10
        // seconds.
        assertTrue(AppDriver.idleUntil(() -> (singing[0] = rowNamed(skills, "唱歌")) != null, 10000));
        // On a 360dp phone each of the five cells shows its whole icon and its name on one line.
        for (int i = 0; i < skills.getChildCount(); i++) {
            View cell = skills.getChildAt(i);
            // The icon's parent is measured against the cell's padding, so the check covers the
            // icon's whole frame and not just the image view.
            View icon = (View) cell.findViewById(R.id.skill_icon).getParent();
            assertTrue(icon.getLeft() >= cell.getPaddingLeft() && icon.getRight() <= cell.getWidth() - cell.getPaddingRight());
            assertEquals(1, ((TextView) cell.findViewById(R.id.name)).getLineCount());
        }
        AppDriver.click(singing[0]);
        Activity screen = AppDriver.followNextActivity(5000);
        assertTrue(screen instanceof SkillActivity);
        assertEquals("唱歌", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertTrue("the skill's icon shows", AppDriver.idleUntil(
                () -> ((SimpleDraweeView) screen.findViewById(R.id.icon)).getHierarchy().hasImage(), 10000));

        // Submitting with an empty description must be refused by a toast before any confirm
        // dialog appears.
        AppDriver.click(screen.findViewById(R.id.btn_submit));
        assertEquals("技能说明不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_info)).setText("十年K歌经验");
        AppDriver.click(screen.findViewById(R.id.btn_submit));
        confirm();

        // The skill screen finishing is the sign that the confirmed application went through.
        assertTrue(AppDriver.idleUntil(screen::isFinishing, 10000));
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the skill id as a string; for this skill it is "3".
        assertEquals("3", shadow.getResultIntent().getStringExtra("skill"));
        // Blocks on the app's own API as the signed-in user, so the list is the server's view of
        // this user's skills.
        Messages.SKILLS_OBJ mine = ApiProvider.getUserApi().getSkills().toBlocking().first();
        assertEquals("3", mine.data.result.get(0).skill.id);
        // A fresh application is listed with status 0, the value it holds before any review.
        assertEquals(0, mine.data.result.get(0).apply.status);
    }

    @Test
    public void browseProvidersOfASkillAndBookOneRechargingFirst() throws Exception {
        // This provider has skill "2" approved, so their page shows exactly that skill to tap.
        UserInfo provider = provider("13900070011", "Gamer", "2");
        UserInfo buyer = account("13900070012", "Buyer");
        FeedFixture.moment(provider, "gamer-" + provider.user_id, null);
        main = startAs(buyer);

        // The provider's page, from their moment on the home tab: their skills, one tapped.
        tapSkill(FeedFixture.authorsPage(main, "gamer-" + provider.user_id));
        Activity booking = AppDriver.followNextActivity(10000);
        assertTrue(booking instanceof AppointActivity);
        assertEquals("英雄联盟", ((TextView) booking.findViewById(R.id.tv_type)).getText().toString());
        AppDriver.click(booking.findViewById(R.id.tv_date));
        // Confirms the date picker as it opens, accepting its default start time.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        ((EditText) booking.findViewById(R.id.et_place)).setText("网吧");
        AppDriver.click(booking.findViewById(R.id.tv_submit));

        // The balance is too low: the pay sheet says so and leads to recharge.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView pay = (TextView) sheet.findViewById(R.id.tv_pay);
        // The pay button's text changes only after the balance has been fetched, so the test polls
        // it instead of reading it once.
        assertTrue(AppDriver.idleUntil(() -> "确认支付，余额不足".equals(pay.getText().toString()), 10000));
        AppDriver.click(sheet.findViewById(R.id.tv_recharge));
        ShadowActivity shadow = shadowOf(booking);
        ShadowActivity.IntentForResult recharge = shadow.getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());

        // The credit must reach the server before the recharge result is delivered, since the pay
        // text is then expected to drop its low-balance note.
        ServerClient.credit(buyer.user_id, 5000);
        shadow.receiveResult(recharge.intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.idleUntil(() -> "确认支付".equals(pay.getText().toString()), 15000));
        AppDriver.forgetStarted(); // what was asked for before the payment (the recharge screen) is behind us
        AppDriver.click(pay);

        Activity details = AppDriver.followNextActivity(10000);
        assertTrue(details instanceof AppointOrderDetailsActivity);
        assertTrue(AppDriver.idleUntil(() -> details.findViewById(R.id.tv_status) != null
                && "约单成功，等待对方接单".equals(((TextView) details.findViewById(R.id.tv_status)).getText().toString()), 10000));
        // The buyer was credited 5000 and booked one round, so 3800 must remain, meaning 1200 was
        // charged.
        assertEquals(5000 - 1200, balance(buyer));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bookAProviderFromTheRecommendedList() throws Exception {
        // Makes three providers, with mobiles ending 61, 62 and 63 and skills "1", "2" and "3", so
        // the list has rows to lay out.
        for (int i = 1; i <= 3; i++) {
            provider("1390007006" + i, "Listed" + i, String.valueOf(i));
        }
        main = startAs(account("13900070069", "Looker"));
        // 发现 → 找人 → 更多: the recommended providers, each with their skills and call state.
        AppDriver.click(main.findViewById(R.id.main_tab_discovery));
        View[] more = new View[1];
        // Waits until the header's more button exists and is actually on screen, since it appears
        // only after the discovery data loads.
        assertTrue(AppDriver.idleUntil(() -> (more[0] = main.findViewById(R.id.user_header_more)) != null && more[0].isShown(), 10000));
        AppDriver.click(more[0]);
        Activity list = AppDriver.followNextActivity(5000);
        View[] row = new View[1];
        // Waits for a row whose labels container already has a tag, because rows bind before their
        // skill tags are added.
        assertTrue(AppDriver.idleUntil(() -> {
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv);
            row[0] = rows == null ? null : rows.findViewById(R.id.row);
            return row[0] != null && ((ViewGroup) row[0].findViewById(R.id.labels)).getChildCount() > 0;
        }, 10000));
        TextView tag = (TextView) ((ViewGroup) row[0].findViewById(R.id.labels)).getChildAt(0);
        // A tag's text must not be larger than the nickname's.
        assertTrue(tag.getTextSize() <= ((TextView) row[0].findViewById(R.id.nickname)).getTextSize());
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.call_state).getVisibility());
        // In the grid's half-screen cells every nickname and every tag (王者荣耀, 英雄联盟) shows whole on one line.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup labels = (ViewGroup) rows.getChildAt(i).findViewById(R.id.labels);
            if (labels == null) {
                continue; // the list's footer
            }
            assertEquals(1, ((TextView) rows.getChildAt(i).findViewById(R.id.nickname)).getLineCount());
            for (int j = 0; j < labels.getChildCount(); j++) {
                TextView label = (TextView) labels.getChildAt(j);
                assertEquals(1, label.getLineCount());
                // A label whose layout is taller than its view, or which reaches past its
                // container's right edge, would be clipped.
                assertTrue(label.getLayout().getHeight() <= label.getHeight() && label.getRight() <= labels.getWidth());
            }
        }

        // 约TA opens the booking screen for the skill shown first.
        AppDriver.tapInList((RecyclerView) list.findViewById(R.id.rv), row[0].findViewById(R.id.appoint));
        Activity booking = AppDriver.followNextActivity(10000);
        assertTrue(booking instanceof AppointActivity);
        // The booking screen's skill type must match the row's first tag, showing that the first
        // listed skill is the one booked.
        assertEquals(tag.getText().toString(), ((TextView) booking.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void aProviderCannotBookThemself() throws Exception {
        // Skill "3" is approved for this account, so its own page has a skill row to tap.
        UserInfo provider = provider("13900070041", "Solo", "3");
        main = startAs(provider);
        // The own page in the me tab shows the skills too.
        AppDriver.click(main.findViewById(R.id.main_tab_mine));
        // Clears activities started so far, including those from switching tabs, so the check
        // below sees only what the tap starts.
        AppDriver.forgetStarted();
        tapSkill(main);
        assertEquals("不能预约自己", ShadowToast.getTextOfLatestToast());
        // No activity may start within a second of the tap; the refusal is only the toast.
        assertEquals(null, AppDriver.followNextActivity(1000));
    }

    /** The list's row that shows this name, or null. */
    private static View rowNamed(RecyclerView list, String name) {
        // Only rows currently attached to the RecyclerView are scanned, so a row scrolled out of
        // view returns null until it is bound.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.name);
            // contentEquals compares against any CharSequence, so styled text in the view still
            // matches the plain name.
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the first skill in the skills header of the user's page on the screen. */
    private static void tapSkill(Activity screen) {
        RecyclerView[] skills = new RecyclerView[1];
        // Waits until the skills header exists, is visible and has at least one bound cell, since
        // tapping an empty list would find nothing.
        assertTrue(AppDriver.idleUntil(() -> (skills[0] = (RecyclerView) screen.findViewById(R.id.skill_rv)) != null
                && skills[0].isShown() && skills[0].getChildCount() > 0, 10000));
        AppDriver.tapInList(skills[0], skills[0].getChildAt(0));
    }
}
