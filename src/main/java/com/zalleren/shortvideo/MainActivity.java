/*
 * Hosts four tab fragments in one container, each created on first use and then kept. selectTab
 * hides every tab fragment it finds by tag and shows or adds the chosen one, while a second tap on
 * the tab in front calls refresh on it instead. The chosen index is kept in currentTab and saved
 * with the instance state, so after recreation the restored fragments are found by tag and shown
 * again. onCreate also starts the location service and loads the skill list into AppConfig, and
 * onNewIntent can force the home tab.
 */
package com.zalleren.shortvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalleren.shortvideo.service.LocationService;
import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.call.CallActivity;
import com.zalleren.shortvideo.im.views.MessageFragment;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.feed.views.DiscoveryFragment;
import com.zalleren.shortvideo.ui.feed.views.MainFragment;
import com.zalleren.shortvideo.ui.usercenter.views.MineFragment;
import com.zalleren.shortvideo.util.RxTransformers;
import com.zalleren.shortvideo.video.VideoPlaybackUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main screen: four tabs (feeds, discovery, messages, me) under one bar. Tapping the tab in front
 * again refreshes it.
 */
public class MainActivity extends BaseActivity {

    /**
     * These indices also index TAB_IDS and TAB_TAGS, so the three must keep the same order.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_MINE = 2;
    public static final int TAB_DISCOVERY = 3;

    /** page_id that AlertActivity sends after a forced logout: back to the home feeds. */
    private static final int PAGE_HOME = 7;

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_message, R.id.main_tab_mine, R.id.main_tab_discovery};
    private static final String[] TAB_TAGS = {"home", "message", "mine", "discovery"};

    /**
     * -1 matches no tab, so the first selectTab never takes the refresh path.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        // 心动, the random match, beside the tabs in the bar: a guest signs in first.
        findViewById(R.id.main_random).setOnClickListener(v -> startActivity(
                new Intent(this, AccountManager.isGuest() ? LoginActivity.class : CallActivity.class)));
        // On recreation the fragments come back from the FragmentManager with their tags;
        // currentTab is -1 again, so selectTab shows the saved tab instead of refreshing it.
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab", TAB_HOME) : TAB_HOME);
        startService(new Intent(this, LocationService.class));
        loadSkills();
    }

    /** Fills AppConfig.skillMap (skills by id) from the server's skill list. */
    private void loadSkills() {
        ApiProvider.getMainApi().getSkillList()
                .compose(RxTransformers.<Messages.SKILL_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.SKILL_OBJ>() {
                    @Override
                    public void onResult(Messages.SKILL_OBJ result, int code) {
                        // An incomplete response leaves the previous AppConfig.skillMap in place.
                        if (result != null && result.data != null && result.data.result != null) {
                            // A LinkedHashMap keeps the server's order; with a repeated id the
                            // later entry's value wins but keeps the first one's position.
                            Map<String, AppointType> skills = new LinkedHashMap<>();
                            for (AppointType type : result.data.result) {
                                skills.put(type.id, type);
                            }
                            // The finished map replaces the old one in a single assignment rather
                            // than being filled in place.
                            AppConfig.skillMap = skills;
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see this intent's extras rather than those the activity was
        // first started with.
        setIntent(intent);
        if (intent.getIntExtra("page_id", 0) == PAGE_HOME) {
            selectTab(TAB_HOME);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the feeds' full-screen video; only then does it close the screen.
        if (!VideoPlaybackUtils.isPlaying()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    public void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment shown = manager.findFragmentByTag(TAB_TAGS[index]);
        if (index == currentTab) {
            if (shown instanceof BaseFragment) {
                ((BaseFragment) shown).refresh();
            }
            return;
        }
        // Every existing tab fragment is hidden, the one about to show included; show() later in
        // the same transaction makes it visible again.
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : TAB_TAGS) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.hide(fragment);
                // Only the fragments that stop being visible get their hint cleared.
                if (fragment != shown && fragment.getUserVisibleHint()) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }
        if (shown != null) {
            transaction.show(shown);
            shown.setUserVisibleHint(true);
        } else {
            // A tab seen for the first time is created and added here, already visible, under its
            // tag so later calls find it.
            transaction.add(R.id.main_container, createTab(index), TAB_TAGS[index]);
        }
        // Does not throw when the state is already saved, as when onNewIntent arrives while the
        // activity is stopped; such a change may then be missing from the saved state.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        currentTab = index;
    }

    /** The fragment of a tab. */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_MESSAGE:
                return MessageFragment.newInstance();
            case TAB_MINE:
                return MineFragment.newInstance();
            case TAB_DISCOVERY:
                return new DiscoveryFragment();
            // Covers TAB_HOME and any index without its own case.
            default:
                return new MainFragment();
        }
    }
}
