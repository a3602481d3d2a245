/*
 * Debug settings screen that shows a single preference fragment. The fragment offers an API host
 * environment choice, a super-user switch guarded by a key dialog, a logcat switch and an editable
 * local IP. Each change is saved in AppPrefs, and the domain, logcat and IP values are also
 * applied at once to RetrofitClient, Logger or ApiHosts. When the fragment is destroyed with a
 * host environment different from the one it started with, the current account is logged out.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.teldalin.astraealib.util.AppPrefs;
import com.teldalin.astraealib.util.CryptoUtil;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiHosts;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;

public class DebugActivity extends CompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PreferenceActivity reads this extra in its own onCreate, so it must be set before
        // super.onCreate to open the fragment directly instead of a header list.
        getIntent().putExtra(
                PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsFragment.class.getName());
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar bar = getSupportActionBar2();
        // The compat action bar can be missing, so the up arrow is enabled only when one exists.
        if(bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Every fragment name other than SettingsFragment is refused.
     */
    @Override protected boolean isValidFragment(String fragmentName) {
        return SettingsFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        ListPreference domainPref;
        SwitchPreference superUserPref;
        SwitchPreference logcatPref;
        EditTextPreference localIpPref;
        /**
         * While true, switching super user on opens the key dialog. After a correct key it becomes
         * false, so the next switch-on is accepted without a dialog and the flag is set back to
         * true.
         */
        boolean keyCheckNeeded = true;
        /**
         * Snapshot of the saved host environment, compared in onDestroy to detect a change.
         */
        private int initialDomainIndex;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager pm = getPreferenceManager();
            Activity activity = getActivity();
            addPreferencesFromResource(R.xml.pref_general);


            domainPref = (ListPreference) pm.findPreference("domainIndex");
            initialDomainIndex = AppPrefs.getDomainIndex(activity);
            // The stored index is used both to select the entry and to pick the summary, so it
            // must lie within the entries array.
            domainPref.setValueIndex(initialDomainIndex);
            domainPref.setSummary(domainPref.getEntries()[initialDomainIndex]);
            domainPref.setOnPreferenceChangeListener(this);

            superUserPref = (SwitchPreference) pm.findPreference("superUser");
            superUserPref.setChecked(AppPrefs.isSuperUser(activity));
            superUserPref.setOnPreferenceChangeListener(this);

            logcatPref = (SwitchPreference) pm.findPreference("logcat");
            logcatPref.setChecked(AppPrefs.isLogcatEnabled(activity));
            logcatPref.setOnPreferenceChangeListener(this);

            localIpPref = (EditTextPreference) pm.findPreference("local_ip");
            // Shows the host currently held in ApiHosts.HOSTS[3][0], not a separately stored
            // value.
            localIpPref.setText(ApiHosts.HOSTS[3][0]);
            localIpPref.setOnPreferenceChangeListener(this);
        }

        @Override public boolean onPreferenceChange(Preference preference, Object o) {
            if(preference == domainPref ) {
                // The new value arrives as the entry value string, which is parsed as an index
                // into the entries. For example "2" shows entries[2] and sets host environment 2.
                int domain = Integer.parseInt((String) o);
                domainPref.setSummary(domainPref.getEntries()[domain]);
                RetrofitClient.setHostEnvironment(domain);
                AppPrefs.setDomainIndex(getActivity(), domain);
            }else if(preference == superUserPref){
                if((Boolean)o){
                    if(keyCheckNeeded) {
                        View keyView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug_key, null);
                        EditText key = (EditText) keyView.findViewById(R.id.edit_text);
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setIcon(R.mipmap.ic_launcher)
                                .setView(keyView)
                                .setPositiveButton("确定", (dialogInterface, which) -> {
                                    // the entered key is compared by its hash
                                    if ("41a14c89fb7f1d6b10282b919885677a"
                                            .equals(CryptoUtil.md5String(key.getEditableText().toString()))) {
                                        keyCheckNeeded = false;
                                        AppPrefs.setSuperUser(getActivity(), true);
                                        superUserPref.setChecked(true);
                                    } else {
                                        // On a wrong key the switch simply stays off.
                                        ToastUtils.showToast(getActivity(), "密钥错误", 0);
                                    }
                                })
                                .setTitle("请输入用户密钥").create();
                        dialog.show();
                        // Returning false rejects the toggle, so the switch stays off. Only a
                        // correct key then turns it on by calling setChecked, which does not call
                        // this listener again.
                        return false;
                    }else{
                        keyCheckNeeded = true;
                    }
                }else{
                    // Switching off needs no key and is saved directly.
                    AppPrefs.setSuperUser(getActivity(), false);
                }
            }else if(preference == logcatPref){
                AppPrefs.setLogcat(getActivity(), (Boolean) o);
                Logger.logLevel = (Boolean) o? 5: 0;
            }else if(preference == localIpPref) {
                String ip = (String) o;
                // An empty entry leaves ApiHosts and the saved IP unchanged, but the method still
                // returns true, so the preference takes the empty text.
                if(!TextUtils.isEmpty(ip)){
                    ApiHosts.HOSTS[3][0] = ip;
                    AppPrefs.setLocalIp(getActivity(), ip);
                }
            }
            return true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Any change of environment since the fragment was created logs the account out. For
            // example, going from 0 to 2 logs out, but going from 0 to 2 and back to 0 does not.
            if(RetrofitClient.getHostEnvironment() !=  initialDomainIndex) {
                AccountManager.logout();
            }
        }
    }
}
