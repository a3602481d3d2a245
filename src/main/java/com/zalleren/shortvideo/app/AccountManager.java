/*
 * Keeps one app-wide login session. The static methods check that init ran, then hand off to a
 * single SessionController that holds the current user, a login state and the caller waiting on a
 * login. On construction the controller restores the last user from the local store, copies its id
 * and credential into Session, and starts a login: a user with no credential registers as a guest,
 * and any other user fetches a fresh credential. Results move loginState through UNAVAILABLE,
 * LOADING and AVAILABLE, are written back to UserPrefs, Session and the store, and are posted on
 * the event bus. SessionEventListener retries a failed login when the network state changes.
 */
package com.zalleren.shortvideo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.teldalin.astraealib.Session;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.teldalin.astraealib.util.UserPrefs;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.LoginApi;
import com.zalleren.shortvideo.call.CallManager;
import com.zalleren.shortvideo.im.RongImManager;
import com.zalleren.shortvideo.model.database.UserInfoDao;
import com.zalleren.shortvideo.model.entity.AliStsToken;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.event.ResultEvent;
import com.zalleren.shortvideo.model.event.UserStateEvent;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.util.RequestTimeCallback;
import com.zalleren.shortvideo.util.RxTransformers;
import com.tencent.bugly.crashreport.CrashReport;

import rx.schedulers.Schedulers;
import rx.Subscription;

import java.util.HashMap;

public class AccountManager {

    /**
     * Holds only the application context, so keeping it in a static field does not pin an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static SessionController controller = null;

    /**
     * May be called repeatedly: NetworkMonitor and CallManager are initialised on each call, but
     * the controller, and with it the first login, is created only once.
     */
    public static void init(Context context) {
        NetworkMonitor.init(context);
        if (controller == null) {
            controller = new SessionController(context);
        }
        CallManager.init(context);
    }

    /**
     * Returns the controller's live object, which logins, logouts and profile fetches replace with
     * a different instance.
     */
    public static UserInfo getCurrentUser() {
        checkInit();
        return controller.currentUser;
    }

    public static void logout() {
        checkInit();
        controller.resetSession();
    }

    /**
     * Applies the user without writing it to the store; the two-argument form passes faster true,
     * so a user counted as a guest also triggers a profile fetch.
     */
    public static void login(UserInfo user) {
        checkInit();
        controller.applyUser(user, false);
    }

    /**
     * needCache goes in as the faster argument, so false skips the profile fetch for a guest; the
     * user is not written to the store either way.
     */
    public static void login(UserInfo user, boolean needCache) {
        checkInit();
        controller.applyUser(user, false, needCache);
    }

    /**
     * Replaces and persists the current user without touching Session, UserPrefs or loginState.
     */
    public static void updateUser(UserInfo user) {
        checkInit();
        controller.saveUser(user);
    }

    /**
     * Unlike the other accessors it does not throw before init; it reports a guest then.
     */
    public static boolean isGuest() {
        return controller == null || controller.currentUser.isGuest();
    }

    /**
     * Reports success at once when a session is already set up,
     * otherwise starts a new login.
     */
    public static void refreshSession(ResultCallback<Boolean> callback) {
        checkInit();

        // A login runs when the last attempt failed or Session reports the credential invalid; a
        // LOADING state with a valid Session answers true at once while the request is still in
        // flight.
        if (controller.loginState == SessionController.SESSION_STATE_UNAVAILABLE
                || !Session.isValid()) {
            controller.login(callback);
        } else {
            callback.onResult(true);
        }
    }

    public static void clearSession() {
        checkInit();
        // Marks the session available and reconnects messaging, push and calls, as the controller
        // does after a credential login for a non-guest.
        controller.onSessionCleared();
    }

    public static void initMessaging(Context context) {
        RongImManager.connectFromCache(context.getApplicationContext());
    }

    public static void registerPush(Context context) {
        // Nothing is reported or tagged while AppConfig.appVersion is null or empty.
        if (!TextUtils.isEmpty(AppConfig.appVersion)) {
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("client_id", AppConfig.appVersion);
            requestMap.put("service_type", 0);
            // The two coordinates are sent only when both values are non-zero.
            if (AppConfig.screenRatio != 0 && AppConfig.screenDensity != 0) {
                requestMap.put("latitude", AppConfig.screenRatio);
                requestMap.put("longitude", AppConfig.screenDensity);
            }
            // The response is ignored and nothing retries on failure.
            ApiProvider.getUserApi().reportNotice(requestMap).subscribeOn(Schedulers.io())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ response, int errCode) {
                            // do nothing
                        }
                    });

            // 设置标签
            try {
                Tag t = new Tag();
                // The tag name is chosen by whether role_id is positive; getCurrentUser throws
                // IllegalStateException before init, which the catch below absorbs.
                t.setName(getCurrentUser().role_id > 0 ? "网红" : "粉丝");
                PushManager.getInstance().setTag(context.getApplicationContext(), new Tag[]{t}, "tag");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private static void checkInit() {
        if (controller == null) throw new IllegalStateException("method init is not called");
    }

    /**
     * Single-result callback used for login outcomes.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    static class SessionController {

        /**
         * loginState is UNAVAILABLE before any attempt and after a failed one, LOADING while a
         * guest or credential request is in flight, and AVAILABLE once a user or credential has
         * been applied.
         */
        public static final int SESSION_STATE_AVAILABLE = 2;
        public static final int SESSION_STATE_LOADING = 1;
        public static final int SESSION_STATE_UNAVAILABLE = 0;

        private final Context appContext;
        final UserInfoDao userStore;
        UserInfo currentUser;
        private final LoginApi apiService;
        /**
         * Slot 0 holds the login request, guest or credential, so a new login cancels either; slot
         * 1 holds the profile fetch and slot 2 the image token request.
         */
        final Subscription[] requests = new Subscription[5];
        int loginState = SESSION_STATE_UNAVAILABLE;
        /**
         * Answered once with the outcome of the in-flight login and then cleared; login() chains a
         * new caller onto it instead of replacing it.
         */
        ResultCallback<Boolean> pendingCallback;
        final NetworkMonitor.Listener listener = SessionEventListener.create(this);

        SessionController(final Context context) {
            appContext = context.getApplicationContext();
            NetworkMonitor.addListener(listener);

            // init data from previous user
            userStore = UserInfoDao.getInstance(context);
            // On the first run the last-user id is cleared once and the flag is set, so the lookup
            // below falls back to Session.defaultUserId.
            if (!UserPrefs.hasKickedOff(context)) {
                UserPrefs.setLastUserId(context, null);
                UserPrefs.setKickedOff(context, true);
            }
            String lastUserId = UserPrefs.getLastUserId(context, Session.defaultUserId);
            // currentUser is dereferenced right away, so getUserInfo must return a user even for
            // the default id.
            currentUser = userStore.getUserInfo(lastUserId);
            Session.userId = currentUser.user_id;

            // A null or empty stored credential leaves Session.credential as it was.
            if (currentUser.credential != null && currentUser.credential.length() > 0) {
                Session.credential = currentUser.credential;
            }

            // fetch the credentials
            apiService = ApiProvider.getLoginApi();
            // Starts the first login with no callback; while offline nothing starts, and
            // SessionEventListener retries on a later network state change.
            login(null);
        }

        void loginWithCredential() {
            // Runs through the retry transformer, so the callback sees only the final outcome; a
            // null response counts as failure.
            requests[0] = apiService.getLoginCredential()
                    .compose(RxTransformers.retryTransformer())
                    .subscribe(new RequestTimeCallback<Messages.LOGIN_BOOL_STR>() {
                        @Override
                        public void onResult(Messages.LOGIN_BOOL_STR response, int errCode) {
                            super.onResult(response, errCode);
                            final boolean success = response != null;
                            if (success) {
                                // When the state is still LOADING here, applyCredential also
                                // checks the image token before marking the session available.
                                applyCredential(response.attached);
                            } else {
                                loginState = SESSION_STATE_UNAVAILABLE;
                            }
                            // Answered after the state is updated, then dropped so the next login
                            // starts with no caller.
                            if (pendingCallback != null) {
                                pendingCallback.onResult(success);
                                pendingCallback = null;
                            }
                        }
                    });
            loginState = SESSION_STATE_LOADING;

        }

        void guestLogin() {
            requests[0] = apiService.registerDevice().compose(RxTransformers.retryTransformer())
                    .subscribe(new RequestTimeCallback<Messages.LOGIN_USER_OBJ>() {
                        @Override
                        public void onResult(Messages.LOGIN_USER_OBJ response, int errCode) {
                            super.onResult(response, errCode);
                            // Clears the slot so a later login has nothing to cancel.
                            requests[0] = null;

                            boolean success = response != null && response.data != null;
                            if (success) {
                                UserInfo user = response.data;
                                // The id is kept as the guest id that resetSession falls back to;
                                // applyUser with true persists the user and, passing faster true,
                                // fetches the profile when the user counts as a guest.
                                user.userType = 1002;
                                UserPrefs.setGuestUserId(appContext, user.user_id);
                                applyUser(user, true);
                            } else {
                                loginState = SESSION_STATE_UNAVAILABLE;
                            }
                            if (pendingCallback != null) {
                                // The callback gets whether the guest registration succeeded.
                                pendingCallback.onResult(success);
                                pendingCallback = null;
                            }
                            pendingCallback = null;
                        }
                    });
            loginState = SESSION_STATE_LOADING;
        }

        /**
         * Offline, the caller gets false at once and no request starts; online, any login request
         * in flight is cancelled but the caller waiting on it is kept.
         */
        void login(ResultCallback<Boolean> callback) {
            if (NetworkMonitor.isConnected()) {
                RxTransformers.unsubscribe(requests[0]);
                final ResultCallback<Boolean> earlier = pendingCallback;
                // Example: two refreshSession calls while a request is pending leave a wrapper
                // that answers the first caller and then the second with the same result; a null
                // callback leaves the pending one as it is.
                if (earlier != null && callback != null) {
                    pendingCallback = new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            earlier.onResult(result);
                            callback.onResult(result);
                        }
                    };
                } else if (callback != null) {
                    pendingCallback = callback;
                }

                // Only a null credential leads to guest registration; any non-null one, even an
                // empty one, goes to the credential request.
                if (currentUser.credential == null) {
                    guestLogin();
                } else {
                    loginWithCredential();
                }
            } else if (callback != null) {
                callback.onResult(false);
            }
        }

        /**
         * Switches back locally without waiting for the server: the logout report ignores its
         * response, then messaging, analytics and the local user are reset.
         */
        void resetSession() {
            // logout from server
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", currentUser.user_id);
            ApiProvider.getUserApi().reportLogout(params).subscribeOn(Schedulers.io())
                    .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ response, int errCode) {
                            // do nothing
                        }
                    });

            // destroy rongcloud service
            RongImManager.logout();

            com.umeng.analytics.MobclickAgent.onProfileSignOff();

            // database
            String guestUserId = UserPrefs.getGuestUserId(appContext);
            // Without a saved guest id the default user's stored record and credential become
            // current; loginState is not changed in either branch.
            if (guestUserId == null) {
                guestUserId = Session.defaultUserId;
                currentUser = userStore.getUserInfo(guestUserId);
                UserPrefs.setLastUserId(appContext, guestUserId);
                Session.userId = guestUserId;
                Session.credential = currentUser.credential;
            } else {
                currentUser = userStore.getUserInfo(guestUserId);
                // A QQ, WeChat or Weibo sign-in saved its profile on the guest's record: it is a
                // guest again.
                if (!currentUser.isGuest()) {
                    currentUser.userType = UserInfo.GUEST;
                    userStore.saveUserInfo(currentUser);
                }
                // Puts the guest's id and credential back into UserPrefs and Session, so later
                // requests carry the guest credential.
                saveCredentials(currentUser.user_id, currentUser.credential);
            }
            CrashReport.setUserId(currentUser.user_id);

            CallManager.logout();
        }

        void applyCredential(String credential) {
            // The state is LOADING only after loginWithCredential or guestLogin has started a
            // request; the image token is checked then, before the state changes.
            if (loginState == SESSION_STATE_LOADING) {
                refreshImageToken();
            }

            loginState = SESSION_STATE_AVAILABLE;
            if (credential != null && credential.length() > 0) {
                // A credential equal to the one in Session skips the store write; a null or empty
                // one keeps the old credential.
                if (!TextUtils.equals(credential, Session.credential)) {
                    Session.credential = credential;
                    currentUser.credential = credential;
                    userStore.updateCredential(currentUser.user_id, credential);
                }
            }

            // Only non-guest users also reconnect messaging, push and calls and post the login
            // event.
            if (!currentUser.isGuest()) {
                onSessionCleared();
            }

            // crash report
            CrashReport.setUserId(currentUser.user_id);
        }

        private void refreshImageToken() {
            // This is the static AccountManager.isGuest, which reads currentUser through the
            // controller field.
            if (!isGuest()) {
                AliStsToken token = null;
                try {
                    // A missing or unreadable cache file is caught and treated like an absent
                    // token.
                    token = JsonUtils.fromJson(
                            FileUtils.readInternalFile(appContext, "img_token.json"),
                            AliStsToken.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // expire_time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds; a token at or past that time is requested again.
                if (token == null || System.currentTimeMillis() >= token.expire_time) {
                    // Cancels an earlier token request still in flight, so only one response
                    // writes the file.
                    RxTransformers.unsubscribe(requests[2]);
                    requests[2] = ApiProvider.getUserApi().getAliToken().subscribeOn(Schedulers.io())
                            .map(TokenMapper.getInstance())
                            .subscribe(new ItemCallback<AliStsToken>() {
                                @Override
                                public void onResult(AliStsToken item, int errCode) {
                                    // A null item leaves the old file in place, so the next check
                                    // requests a token again.
                                    if (item != null) {
                                        FileUtils.writeInternalFile(
                                                appContext,
                                                "img_token.json",
                                                JsonUtils.toJson(item));
                                    }
                                }
                            });
                }
            }
        }

        void applyUser(UserInfo nextUser, boolean shouldSaveToDb) {
            applyUser(nextUser, shouldSaveToDb, true);
        }

        /**
         * Sets loginState to AVAILABLE without answering pendingCallback and without the
         * messaging, push and call setup that onSessionCleared does.
         */
        void applyUser(UserInfo nextUser, boolean shouldSaveToDb, boolean faster) {
            currentUser = nextUser;
            loginState = SESSION_STATE_AVAILABLE;
            saveCredentials(nextUser.user_id, nextUser.credential);

            // The profile is fetched only for a user counted as a guest, and only when faster is
            // true.
            if (nextUser.isGuest() && faster) {
                fetchUserInfo();
            }

            if (shouldSaveToDb) {
                userStore.saveUserInfo(nextUser);
            }

            // crash report
            CrashReport.setUserId(nextUser.user_id);
        }

        void fetchUserInfo() {
            // user info
            RxTransformers.unsubscribe(requests[1]);
            // Any earlier fetch is cancelled first, so only the latest response updates
            // currentUser.
            requests[1] = ApiProvider.getUserApi()
                    .getUserInfo().compose(RxTransformers.retryTransformer())
                    .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                        @Override
                        public void onResult(Messages.USER_OBJ response, int errCode) {
                            requests[1] = null;
                            // Outcomes: a profile without a nickname posts ResultEvent 0, a
                            // response without data posts -1 with its message, and no response
                            // posts -1.
                            if (response != null) {
                                if (response.data != null) {
                                    // A result with a nickname becomes the current user: it is
                                    // tagged 1003 and given the current credential so the stored
                                    // record keeps it, then stored and announced with
                                    // UserStateEvent.
                                    if (response.data.result != null
                                            && response.data.result.nickname != null) {
                                        response.data.result.userType = 1003;
                                        response.data.result.credential = currentUser.credential;
                                        userStore.saveUserInfo(response.data.result);
                                        currentUser = response.data.result;
                                        BusProvider.getBus().post(new UserStateEvent(
                                                response.data.result,
                                                true));
                                    } else {
                                        BusProvider.getBus().post(new ResultEvent(0));
                                    }
                                } else {
                                    BusProvider.getBus().post(new ResultEvent(
                                            -1,
                                            response.message));
                                }
                            } else {
                                BusProvider.getBus().post(new ResultEvent(-1));
                            }
                        }
                    });
        }

        void saveUser(UserInfo user) {
            // Session and UserPrefs are not updated, so the id and credential in use stay those
            // set by the last login.
            currentUser = user;
            userStore.saveUserInfo(user);
        }

        void onSessionCleared() {
            // Runs after a credential login for a non-guest user, or through clearSession, and
            // marks the session available either way.
            loginState = SESSION_STATE_AVAILABLE;

            // init RongCloud IM
            AccountManager.initMessaging(appContext);

            // refresh push settings
            AccountManager.registerPush(appContext);

            // call manager
            CallManager.connect();

            // Only userType values above 1002 sign in to analytics: a user set by guestLogin
            // (1002) does not, and one replaced by fetchUserInfo (1003) does.
            if (currentUser.userType > 1002) {
                com.umeng.analytics.MobclickAgent.onProfileSignIn(String.valueOf(currentUser.userType), currentUser.user_id);
            }

            BusProvider.getBus().post(new LoginStateEvent(10009));
        }

        /**
         * Only the id is persisted in UserPrefs; the credential goes to Session for requests.
         */
        void saveCredentials(String userId, String credential) {
            UserPrefs.setLastUserId(appContext, userId);

            Session.userId = userId;
            Session.credential = credential;
        }
    }
}
