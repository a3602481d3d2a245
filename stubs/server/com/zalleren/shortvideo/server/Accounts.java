/*
 * Keeps the app's accounts in memory for a local server: register() binds each path to a handler
 * through StubServer.route, and the handlers share three concurrent maps (users by id, user id by
 * mobile, pending SMS code by mobile). A request's caller is found by its userId header, and a
 * user whose credential has been set to null counts as signed out everywhere. Sign-up, password
 * reset and mobile binding each need a code first issued by v1/basic/authcode or
 * v1/user/mobile/code, and a matching code is spent. Every sign-in path hands out a fresh random
 * credential, and Appoint reads USERS for balances and cards.
 */
package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.loginOk;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.AliStsToken;
import com.zalleren.shortvideo.model.entity.BindMobileBody;
import com.zalleren.shortvideo.model.entity.LoginInfo;
import com.zalleren.shortvideo.model.entity.RegisterInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Users, sign-in and profiles: guests registered by device, accounts registered by mobile with an
 * SMS code (kept here, readable by tests at test/sms, sent nowhere), credentials, user info,
 * mobile binding, and the storage token that points uploads at this server.
 */
final class Accounts {

    /**
     * Other server classes share these same objects; Appoint credits and debits total_balance on
     * them directly.
     */
    static final Map<String, UserInfo> USERS = new ConcurrentHashMap<>();
    /**
     * Maps a mobile to its user id; register and bind fill it, only test/mobile/drop empties an
     * entry, and it is what refuses a mobile already taken.
     */
    private static final Map<String, String> USER_BY_MOBILE = new ConcurrentHashMap<>();
    /**
     * Holds at most one pending code per mobile: a new request overwrites the old code, and
     * takeCode removes it on the first match.
     */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /**
     * Ids count up from 100001 and double as the user number; getAndIncrement gives each
     * concurrent sign-up its own id.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    /** The user a request is made for (the userId header), or null, also when their session has expired. */
    static UserInfo caller(StubServer.Request request) {
        // Only the id header is looked up; the credential's value is not compared here, only
        // whether the user still holds one, so test/expire makes every path that uses caller
        // answer as if signed out.
        String id = request.header("userId");
        UserInfo user = id == null ? null : USERS.get(id);
        return user == null || user.credential == null ? null : user;
    }

    private static UserInfo newUser(int type) {
        // Every new user is stored at once with a fresh credential; create_time is in seconds, not
        // milliseconds.
        UserInfo user = new UserInfo();
        user.user_id = String.valueOf(NEXT_ID.getAndIncrement());
        user.user_no = user.user_id;
        user.userType = type;
        user.credential = newCredential();
        user.create_time = System.currentTimeMillis() / 1000L;
        USERS.put(user.user_id, user);
        return user;
    }

    private static String newCredential() {
        // Two random 64-bit values in hex with no zero padding, so the result is 2 to 32
        // characters long; a negative value always gives 16 digits, while 0x1f gives just "1f".
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    /** The credential that a login-host request carries in its User-Agent. */
    private static String credentialOf(StubServer.Request request) {
        String agent = request.header("User-Agent");
        // Takes everything after the marker, trimmed: an agent "client credential/ab12 " yields
        // "ab12"; with no marker the result is null.
        int at = agent == null ? -1 : agent.indexOf(" credential/");
        return at < 0 ? null : agent.substring(at + " credential/".length()).trim();
    }

    /** Users whose mobile was re-checked by code and not yet used for a withdrawal. */
    private static final java.util.Set<String> RECHECKED = ConcurrentHashMap.newKeySet();

    /** True (once) when the user has re-checked their mobile since the last use. */
    static boolean takeRecheck(String userId) {
        // Set.remove answers true only if the id was there, so one re-check allows one withdrawal
        // and a second call answers false.
        return RECHECKED.remove(userId);
    }

    private static boolean takeCode(String mobile, String code) {
        // remove(key, value) deletes only when the stored code equals the given one, so a wrong
        // guess leaves the code in place for another try; a null code never matches.
        return code != null && SMS_CODES.remove(mobile, code);
    }

    static void register() {
        // Each call creates a new guest with its own id; nothing ties a device to an earlier
        // guest.
        route("v1/user/register/device", r -> loginOk(newUser(UserInfo.GUEST)));

        route("v1/user/login/credential", r -> {
            UserInfo user = caller(r);
            // The User-Agent credential must equal the stored one; on success a new credential
            // replaces it and is returned in "attached", so the old one fails the next refresh.
            if (user == null || user.credential == null || !user.credential.equals(credentialOf(r))) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            user.credential = newCredential();
            Map<String, Object> body = new java.util.LinkedHashMap<>();
            body.put("code", 10000);
            body.put("message", "success");
            body.put("requestStartTime", System.currentTimeMillis());
            body.put("data", true);
            body.put("attached", user.credential);
            return StubServer.Response.json(body);
        });

        route("v1/basic/authcode", r -> {
            String mobile = r.param("mobile");
            // Eleven digits starting with 1, such as 13800000000.
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail(20002, "手机号格式不正确");
            }
            // check counts as true only for the text "true" in any case (Boolean.parseBoolean);
            // then a registered mobile gets no code.
            if (Boolean.parseBoolean(r.param("check")) && USER_BY_MOBILE.containsKey(mobile)) {
                return fail(20003, "该手机号已注册");
            }
            // %06d keeps leading zeros, so a draw of 42 becomes "000042"; any earlier code for the
            // mobile is replaced.
            SMS_CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return loginOk(true);
        });

        route("v1/user/register", r -> {
            RegisterInfo info = r.json(RegisterInfo.class);
            // The taken check comes before takeCode, so a code sent to a registered mobile is not
            // spent; a wrong code creates no user.
            if (USER_BY_MOBILE.containsKey(info.mobile)) {
                return fail(20003, "该手机号已注册");
            }
            if (!takeCode(info.mobile, info.code)) {
                return fail(20004, "验证码错误");
            }
            UserInfo user = newUser(UserInfo.MOBILE);
            user.mobile = info.mobile;
            user.pwd = info.pwd;
            USER_BY_MOBILE.put(info.mobile, user.user_id);
            return loginOk(user);
        });

        route("v1/user/password/reset", r -> {
            RegisterInfo info = r.json(RegisterInfo.class);
            // A mobile with no registered user finds no user, and its code is left unspent.
            UserInfo user = info.mobile == null ? null : USERS.get(USER_BY_MOBILE.getOrDefault(info.mobile, ""));
            if (user == null) {
                return fail(20005, "该手机号未注册");
            }
            if (!takeCode(info.mobile, info.code)) {
                return fail(20004, "验证码错误");
            }
            user.pwd = info.pwd;
            // Rotating the credential ends refreshes made with the old one.
            user.credential = newCredential();
            return loginOk(user);
        });

        route("v1/user/login", r -> {
            LoginInfo info = r.json(LoginInfo.class);
            UserInfo user = info.mobile == null ? null : USERS.get(USER_BY_MOBILE.getOrDefault(info.mobile, ""));
            // Passwords are compared as sent; a user with no pwd, such as a guest, cannot sign in
            // this way.
            if (user == null || user.pwd == null || !user.pwd.equals(info.pwd)) {
                return fail(20001, "手机号或密码错误");
            }
            user.credential = newCredential();
            return loginOk(user);
        });

        route("v1/user/info", r -> {
            UserInfo user = caller(r);
            if (user == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            // during_orders counts the user's appointment orders still waiting or accepted;
            // counting also settles any that have run past their limit (Appoint.openOrders).
            UserInfo view = Feeds.view(user, user);
            view.during_orders = Appoint.openOrders(user.user_id);
            return ok(view);
        });

        route("v1/user/exist/nickname", r -> {
            String nickname = String.valueOf(r.json(Map.class).get("nickname"));
            UserInfo self = caller(r);
            // The caller is left out by identity, so keeping one's own nickname is no clash; with
            // no signed-in caller every user counts.
            boolean taken = USERS.values().stream()
                    .anyMatch(u -> u != self && nickname.equals(u.nickname));
            return ok(taken);
        });

        route("v1/user/info/update", r -> {
            UserInfo self = caller(r);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            UserInfo update = r.json(UserInfo.class);
            // Only fields sent are changed: null texts and a zero gender or birthday keep the old
            // values, so those two cannot be set to zero here.
            if (update.nickname != null) {
                boolean taken = USERS.values().stream()
                        .anyMatch(u -> u != self && update.nickname.equals(u.nickname));
                if (taken) {
                    return fail(20007, "昵称已存在");
                }
                self.nickname = update.nickname;
            }
            if (update.avatar != null) {
                self.avatar = update.avatar;
            }
            if (update.gender != 0) {
                self.gender = update.gender;
            }
            if (update.remark != null) {
                self.remark = update.remark;
            }
            if (update.area != null) {
                self.area = update.area;
            }
            if (update.birthday != 0) {
                self.birthday = update.birthday;
            }
            return ok(true);
        });

        route("v1/user/mobile/code", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail(20002, "手机号格式不正确");
            }
            // Works as v1/basic/authcode does, but answers with ok instead of loginOk and refuses
            // a bound mobile with 20005.
            if (Boolean.parseBoolean(r.param("check")) && USER_BY_MOBILE.containsKey(mobile)) {
                return fail(20005, "该手机号已绑定");
            }
            SMS_CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(true);
        });

        route("v1/user/mobile/bind", r -> {
            UserInfo self = caller(r);
            BindMobileBody body = r.json(BindMobileBody.class);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            // A code alone re-checks the caller's own mobile (before a withdrawal).
            if (body.mobile == null) {
                // The code must have been sent to the caller's own mobile; a user with no mobile
                // cannot re-check, and success lets one later takeRecheck succeed.
                if (self.mobile == null || !takeCode(self.mobile, body.code)) {
                    return fail(20004, "验证码错误");
                }
                RECHECKED.add(self.user_id);
                return ok(true);
            }
            // A mobile held by any user, the caller included, is refused before the code is spent.
            if (USER_BY_MOBILE.containsKey(body.mobile)) {
                return fail(20003, "该手机号已绑定");
            }
            if (!takeCode(body.mobile, body.code)) {
                return fail(20004, "验证码错误");
            }
            self.mobile = body.mobile;
            // The password is optional; without one the earlier pwd stays.
            if (body.pwd != null) {
                self.pwd = body.pwd;
            }
            USER_BY_MOBILE.put(body.mobile, self.user_id);
            return ok(true);
        });

        route("v1/auth/token", r -> {
            AliStsToken token = new AliStsToken();
            // Endpoint and bucket are fixed, the secret and token are fresh random values on each
            // call, and expire_time is one hour ahead in milliseconds.
            token.endpoint = "http://images.media.example/";
            token.bucket = "uploads";
            token.access_key_id = "local";
            token.access_key_secret = newCredential();
            token.token = newCredential();
            token.expire_time = System.currentTimeMillis() + 3600 * 1000L;
            return ok(token);
        });

        route("v2/notice/report/logout", r -> ok(true));

        // The chat service's token for the caller: its user id first, as the chat client reads it.
        route("v1/im/user/token", r -> {
            UserInfo self = caller(r);
            // The answer reads as "100001@" followed by a fresh credential, so each call gives a
            // different token.
            return self == null ? fail(-10000, "登录已失效，请重新登录") : ok(self.user_id + "@" + newCredential());
        });

        // Only tests call this: ends a user's session on the server's side, as an expiry would.
        route("test/expire", r -> {
            UserInfo user = USERS.get(String.valueOf(r.param("userId")));
            if (user != null) {
                // With no credential, caller() finds nobody, so this user's requests fail with
                // -10000 until a sign-in sets a new one.
                user.credential = null;
            }
            return ok(user != null);
        });

        // Only tests call this: drops a user's mobile, as an account made by a social sign-in holds none.
        route("test/mobile/drop", r -> {
            UserInfo user = USERS.get(String.valueOf(r.param("userId")));
            if (user != null && user.mobile != null) {
                // Removing the index entry frees the mobile for another registration or binding.
                USER_BY_MOBILE.remove(user.mobile);
                user.mobile = null;
            }
            return ok(user != null);
        });

        // Only tests call this: the SMS code the server would have sent to a mobile.
        route("test/sms", r -> ok(SMS_CODES.get(r.param("mobile"))));
    }
}
