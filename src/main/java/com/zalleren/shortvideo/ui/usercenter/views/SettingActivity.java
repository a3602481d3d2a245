package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalin.astraealib.util.BusProvider;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.usercenter.contract.AccountContract;
import com.zalleren.shortvideo.ui.usercenter.presenter.CacheCleanPresenter;

/**
 * Settings: the blacklist, the version screen, the cache (its size, and clearing it) and logout.
 * The cache presenter measures on showLoading and clears on hideLoading, and hands the size back
 * through queryAccount.
 */
public class SettingActivity extends BaseTitleActivity implements AccountContract.AccountPresenter {

    private AccountContract.AccountView presenter;
    private TextView cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        applyToolbarBackground();
        setTitleText("设置");
        setMoreVisible(false);
        cacheSize = (TextView) findViewById(R.id.setting_cache_size);
        findViewById(R.id.setting_blacklist).setOnClickListener(
                v -> startActivity(new Intent(this, BlacklistActivity.class)));
        findViewById(R.id.setting_version).setOnClickListener(
                v -> startActivity(new Intent(this, VersionActivity.class)));
        // On this contract hideLoading clears the cache, as the class comment describes.
        findViewById(R.id.setting_cache).setOnClickListener(v -> presenter.hideLoading());
        View logout = findViewById(R.id.setting_logout);
        // A guest has nothing to log out of.
        logout.setVisibility(AccountManager.isGuest() ? View.GONE : View.VISIBLE);
        logout.setOnClickListener(v -> {
            // The account is logged out before the event goes out, and only then does this screen
            // close.
            AccountManager.logout();
            BusProvider.getBus().post(new LoginStateEvent(10009));
            finish();
        });
        // presenter is assigned only in setPresenter, which this construction has to call, because
        // the next line dereferences it.
        new CacheCleanPresenter(this, this);
        presenter.showLoading();
    }

    @Override
    public void setPresenter(AccountContract.AccountView presenter) {
        this.presenter = presenter;
    }

    /** The measured cache size, already formatted. */
    @Override
    public void queryAccount(String size) {
        cacheSize.setText(size);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.reload();
    }
}
