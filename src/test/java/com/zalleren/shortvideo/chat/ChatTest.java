/*
 * Runs the chat flows on a Robolectric device against the test server, with ChatDriver doing the
 * sign-ins, peers and navigation. A test signs in, makes peers that each have a moment in the home
 * feed, pushes incoming messages through the chat client's deliver call, and then checks the
 * messages tab list, an opened conversation screen, or the intents the app starts. Tests share the
 * chat manager's user cache and the open screens, so the teardown closes every screen and clears
 * that cache after each test.
 */
package com.zalleren.shortvideo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ImageLoader;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ServerClient;
import com.zalleren.shortvideo.feed.FeedFixture;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.im.CallMessage;
import com.zalleren.shortvideo.im.RedPacketMessage;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.im.VideoMessage;
import com.zalleren.shortvideo.im.views.ConversationActivity;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.usercenter.views.AlertActivity;
import com.zalleren.shortvideo.video.VideoActivity;
import com.zalleren.shortvideo.ui.publish.view.VideoGalleryActivity;
import com.zalleren.shortvideo.im.views.ChatSettingsActivity;
import android.content.DialogInterface;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void closeApp() {
        // Closing every screen first means no activity from this test is still running when the
        // next one launches the app.
        AppDriver.closeAll();
        // This cache of chat users outlives a test, so it is emptied here. Otherwise a later test
        // could see a name or avatar that an earlier test cached for the same id.
        RongImManager.knownUsers.clear();
    }

    /**
     * Opens the messages tab and returns the view of its fragment, which is tagged "message".
     */
    private static View messagesTab(MainActivity main) {
        AppDriver.click(main.findViewById(R.id.main_tab_message));
        // The fragment is added after the click, so this waits up to 5 s for it. If it never
        // appears, the lookup below returns null and the getView call throws.
        AppDriver.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("message") != null, 5000);
        return main.getSupportFragmentManager().findFragmentByTag("message").getView();
    }

    /**
     * The conversation list is a child fragment placed in msg_container inside the messages tab
     * fragment. It can only be found after messagesTab has added that tab.
     */
    private static ConversationListFragment conversationList(MainActivity main) {
        return (ConversationListFragment) main.getSupportFragmentManager().findFragmentByTag("message")
                .getChildFragmentManager().findFragmentById(R.id.msg_container);
    }

    /**
     * Only works on a ConversationActivity; the cast fails for any other screen.
     */
    private static ConversationFragment conversation(Activity screen) {
        return (ConversationFragment) ((ConversationActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.conversation);
    }

    @Test
    public void aGuestSeesTheLoginPromptOnTheMessagesTab() throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch();
        ChatDriver.backToGuest();
        View tab = messagesTab(main);

        assertTrue(AccountManager.isGuest());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.msg_empty).getVisibility());
        AppDriver.click(tab.findViewById(R.id.tv_login));
        // The prompt's target screen is not started here. Its intent is taken from the
        // application's record of started activities, and only its class is checked.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInTheAppConnectsAndTheMessagesTabListsConversations() throws Exception {
        MainActivity main = ChatDriver.signIn("13900090001");
        String peer = ChatDriver.peer("13900090002", "Lian", "lian.jpg");
        View tab = messagesTab(main);
        // Once signed in, the empty-state prompt is hidden before any conversation exists.
        assertEquals(View.GONE, tab.findViewById(R.id.msg_empty).getVisibility());

        // deliver returns true when the client accepts the incoming message. The blacklist test
        // below relies on it returning false.
        assertTrue(RongIMClient.getInstance().deliver(peer, TextMessage.obtain("hello")));
        // A row title is the nickname, two spaces, then the unread count in brackets. One
        // delivered message gives "Lian  (1)".
        assertTrue(AppDriver.idleUntil(() -> conversationList(main).getRowCount() == 1
                && ChatDriver.withText(conversationList(main).getView(), "Lian  (1)") != null, 10000));
        assertNotNull(ChatDriver.withText(conversationList(main).getView(), "hello"));
    }

    @Test
    public void aChatOpenedFromAUsersPageSendsATextThatShowsThereAndInTheList() throws Exception {
        String peer = ChatDriver.peer("13900090004", "Mira", "mira.jpg");
        MainActivity main = ChatDriver.signIn("13900090003");
        // This gives the conversation an earlier incoming message. That is why the list holds two
        // rows once the reply is sent.
        RongIMClient.getInstance().deliver(peer, TextMessage.obtain("hi, are you free?"));

        Activity chat = ChatDriver.openChat(main, "Mira");
        // The toolbar title is the peer's nickname as registered on the server.
        assertEquals("Mira", ((TextView) chat.findViewById(R.id.toolbar_tv_title)).getText().toString());
        ConversationFragment screen = conversation(chat);
        ((EditText) screen.getView().findViewWithTag(ConversationFragment.TAG_INPUT)).setText("yes, tonight");
        // The input and send button are found by tags that ConversationFragment exposes, not by
        // resource ids.
        AppDriver.click(screen.getView().findViewWithTag(ConversationFragment.TAG_SEND));

        assertTrue(AppDriver.idleUntil(() -> ChatDriver.withText(screen.getMessageList(), "yes, tonight") != null, 5000));
        // Two rows: the message delivered before opening, then the sent "yes, tonight".
        assertEquals(2, screen.getMessageList().getChildCount());
        View tab = messagesTab(main);
        // The messages tab shows the last message of each conversation, so the sent text shows up
        // there too.
        assertTrue(AppDriver.idleUntil(() -> ChatDriver.withText(tab, "yes, tonight") != null, 5000));
    }

    @Test
    public void aFirstMessageToSomeoneWithNoHistoryIsHeldBack() throws Exception {
        ChatDriver.signIn("13900090005");
        String stranger = ChatDriver.peer("13900090006", "Oren", "oren.jpg");
        // A one-element array lets the anonymous listener change a count that the test reads
        // afterwards.
        int[] held = {0};
        Object listener = new Object() {
            @Subscribe
            public void on(LoginStateEvent event) {
                // Only events with this code are counted; other login-state events on the bus are
                // ignored.
                if (event.code == 10014) {
                    held[0]++;
                }
            }
        };
        // The listener is unregistered in the finally block, so a failed assertion still leaves no
        // subscriber counting events in later tests.
        BusProvider.getBus().register(listener);
        try {
            // The stranger has never exchanged a message with this user, so this call is the first
            // message of the conversation.
            RongImManager.sendCallMessage(stranger, 1002, 60);
            // The condition is never true, so this just lets the main looper run for 300 ms before
            // counting.
            AppDriver.idleUntil(() -> false, 300);
            // Exactly one held-back event: a second one would mean the send was reported twice.
            assertEquals(1, held[0]);
            // Held back also means nothing was stored. Fetching up to 10 messages from the private
            // conversation returns none.
            assertTrue(RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, stranger, -1, 10).isEmpty());
        } finally {
            BusProvider.getBus().unregister(listener);
        }
    }

    @Test
    public void anArrivingMessageShowsItsSendersNameAndAvatarFromTheServer() throws Exception {
        String peer = ChatDriver.peer("13900090008", "Tova", "tova.jpg");
        MainActivity main = ChatDriver.signIn("13900090007");
        // The tab is opened first so the conversation list exists when the message arrives.
        messagesTab(main);

        RongIMClient.getInstance().deliver(peer, TextMessage.obtain("good morning"));
        // The nickname in the row comes from the server profile, because the message itself
        // carries no user info.
        assertTrue(AppDriver.idleUntil(() -> ChatDriver.withText(conversationList(main).getView(), "Tova  (1)") != null, 10000));
        ConversationFragment screen = conversation(ChatDriver.openChat(main, "Tova"));

        // The delivered message is the only one, so it is row 0.
        View row = screen.getMessageList().getChildAt(0);
        assertNotNull(ChatDriver.withText(row, "Tova"));
        assertNotNull(ChatDriver.withText(row, "good morning"));
        // For a server profile, the expected avatar address is the image base URL, the avatar key,
        // then "-ms". It is read from the AsyncImageView that is the row's first child.
        assertEquals(ImageLoader.imageBaseUrl + "tova.jpg-ms",
                String.valueOf(((AsyncImageView) ((android.view.ViewGroup) row).getChildAt(0)).getResource()));
    }

    @Test
    public void aPeerWithoutAnAvatarSendsOneWithItsNextMessageAndItShows() throws Exception {
        // This member is registered with a nickname and no avatar field. Its moment is made by
        // hand because ChatDriver.peer always sets an avatar.
        com.zalleren.shortvideo.model.entity.UserInfo ada = ServerClient.member("13900090022", "nickname", "Ada");
        FeedFixture.moment(ada, "by Ada", null);
        String peer = ada.user_id;
        MainActivity main = ChatDriver.signIn("13900090021");
        messagesTab(main);
        RongIMClient.getInstance().deliver(peer, TextMessage.obtain("hello"));
        assertTrue(AppDriver.idleUntil(() -> ChatDriver.withText(conversationList(main).getView(), "Ada  (1)") != null, 10000));

        // The peer has since set an avatar, and its app attaches it to the next message.
        TextMessage next = TextMessage.obtain("my new photo");
        // The user info attached to the message carries a full avatar address.
        next.setUserInfo(new UserInfo(peer, "Ada", Uri.parse(ImageLoader.imageBaseUrl + "ada.jpg")));
        RongIMClient.getInstance().deliver(peer, next);
        // The second delivery raises the unread count from 1 to 2, so waiting for "Ada  (2)"
        // confirms that it arrived.
        assertTrue(AppDriver.idleUntil(() -> ChatDriver.withText(conversationList(main).getView(), "Ada  (2)") != null, 10000));
        ConversationFragment screen = conversation(ChatDriver.openChat(main, "Ada"));
        // Row 1 is the second message, the one that carried the avatar.
        View row = screen.getMessageList().getChildAt(1);
        // This expected address has no "-ms" suffix: the avatar is the exact address the message
        // carried.
        assertEquals(ImageLoader.imageBaseUrl + "ada.jpg",
                String.valueOf(((AsyncImageView) ((android.view.ViewGroup) row).getChildAt(0)).getResource()));
    }

    @Test
    public void redPacketCallAndVideoMessagesShowAsTheirOwnRowsAndAVideoOpensThePlayer() throws Exception {
        String peer = ChatDriver.peer("13900090010", "Ilan", "ilan.jpg");
        MainActivity main = ChatDriver.signIn("13900090009");
        VideoBean video = new VideoBean();
        video.video_url = "http://videos.media.example/clip.mp4";
        video.cover = "http://images.media.example/clip.jpg";
        // The amount 1250 is shown below as "12.50", which is the value divided by 100 with two
        // decimals.
        RongIMClient.getInstance().deliver(peer, new RedPacketMessage("", 1250));
        RongIMClient.getInstance().deliver(peer, new VideoMessage(video));
        // The condition is never true, so this is a fixed 200 ms pause before the local call
        // message is sent.
        AppDriver.idleUntil(() -> false, 200);
        // The 65 here appears in the call row below as "01:05", in minutes and seconds.
        RongImManager.sendCallMessage(peer, 1002, 65);

        ConversationFragment screen = conversation(ChatDriver.openChat(main, "Ilan"));
        // Three rows: red packet, video, call.
        assertTrue(AppDriver.idleUntil(() -> screen.getMessageList().getChildCount() == 3, 5000));
        View rows = screen.getMessageList();
        // With one row of each kind, findViewById returns the first match in the list: the red
        // packet amount, then the call text.
        assertEquals("12.50", ((TextView) rows.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("通话时长 01:05", ((TextView) rows.findViewById(R.id.tv_msg)).getText().toString());

        // the app's extension module offers its video plugin in place of the kit's file plugin
        assertNull(screen.getView().findViewWithTag("rc_plugin_文件"));
        // The plugin buttons on the input panel are tagged "rc_plugin_" followed by the plugin's
        // title.
        View videoPlugin = screen.getView().findViewWithTag("rc_plugin_视频");
        AppDriver.click(videoPlugin);
        // getNextStartedActivity takes the intent out of the record. So the next call below sees
        // the player intent, not this gallery one.
        Intent gallery = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The default is true, so reading false proves that the gallery was opened with is_publish
        // set to false.
        assertFalse(gallery.getBooleanExtra("is_publish", true));

        // The click goes to the parent of the video row's rc_img image, which handles the tap that
        // opens the player.
        AppDriver.click((View) rows.findViewById(R.id.rc_img).getParent());
        Intent player = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the delivered VideoBean as the parcelable extra "video", with the same
        // clip address.
        assertEquals(video.video_url, ((VideoBean) player.getParcelableExtra("video")).video_url);
    }

    @Test
    public void kickedByAnotherDeviceTheUserIsLoggedOutAndToldSo() throws Exception {
        MainActivity main = ChatDriver.signIn("13900090011");
        View tab = messagesTab(main);

        // Reports to the app that this account's connection was taken over by another device.
        RongIMClient.getInstance().kickedOffline();
        // The app answers by starting an AlertActivity. Waiting up to 5 s for it also lets the
        // logout finish.
        Activity alert = AppDriver.followNextActivity(5000);

        assertTrue(alert instanceof AlertActivity);
        assertTrue(AccountManager.isGuest());
        // The message in the latest dialog is the app's msg_kick_off string.
        assertEquals(main.getString(R.string.msg_kick_off),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After logout, the messages tab goes back to the guest view: the prompt is shown and the
        // conversation list is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.msg_empty).getVisibility());
        assertEquals(View.GONE, conversationList(main).getView().getVisibility());
    }

    @Test
    public void aUserPutOnTheBlacklistFromTheChatSettingsCanNoLongerWrite() throws Exception {
        String peer = ChatDriver.peer("13900090013", "Noa", "noa.jpg");
        MainActivity main = ChatDriver.signIn("13900090012");
        RongIMClient.getInstance().deliver(peer, TextMessage.obtain("hey"));
        Activity chat = ChatDriver.openChat(main, "Noa");

        // The toolbar's more button opens ChatSettingsActivity for this peer.
        AppDriver.click(chat.findViewById(R.id.toolbar_tv_more));
        Activity settings = AppDriver.followNextActivity(5000);
        assertTrue(settings instanceof ChatSettingsActivity);
        // The block entry first asks for confirmation; the blacklist is changed only after the
        // dialog's positive button is clicked.
        AppDriver.click(settings.findViewById(R.id.chat_settings_block));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // The blacklist is updated asynchronously, so this polls the client for up to 5 s.
        assertTrue(AppDriver.idleUntil(() -> RongIMClient.getInstance().isInBlacklist(peer), 5000));
        // Once the peer is blacklisted, the client refuses its messages and deliver returns false.
        assertFalse(RongIMClient.getInstance().deliver(peer, TextMessage.obtain("still there?")));
    }
}
