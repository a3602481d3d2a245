package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.loginOk;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.model.entity.EventCollection;
import com.zalleren.shortvideo.model.entity.NearbyUserInfo;
import com.zalleren.shortvideo.model.entity.UserEvent;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Push, location and analytics: the push client each user's device bound (with the position it
 * reported, from which the nearby list is made), the notices sent to it, and the event logs that
 * the app uploads.
 */
final class Push {

    /** A user's bound push client: its id and the position the device last reported. */
    static final class Binding {
        String clientId;
        Double latitude;
        Double longitude;
        long time;
    }

    /** The most users the nearby list holds. */
    private static final int NEAR_LIMIT = 20;

    static final Map<String, Binding> BINDINGS = new ConcurrentHashMap<>();
    private static final List<UserEvent> EVENTS = new ArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private Push() {
    }

    static void register() {
        route("v2/notice/report", r -> {
            UserInfo caller = Accounts.caller(r);
            if (caller == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            JsonObject body = r.json(JsonObject.class);
            if (body == null || !body.has("client_id") || body.get("client_id").getAsString().isEmpty()) {
                return fail(-1, "client_id missing");
            }
            Binding binding = new Binding();
            binding.clientId = body.get("client_id").getAsString();
            binding.time = System.currentTimeMillis();
            if (body.has("latitude") && body.has("longitude")) {
                binding.latitude = body.get("latitude").getAsDouble();
                binding.longitude = body.get("longitude").getAsDouble();
            }
            // One device per client id: a client bound to another user leaves that user.
            BINDINGS.values().removeIf(b -> b.clientId.equals(binding.clientId));
            BINDINGS.put(caller.user_id, binding);
            return ok(true);
        });
        // Users whose devices reported a position, nearest first, with their distance in km from
        // the position the request gives (or else the one the caller's device last reported).
        route("v3/homepage/near", r -> {
            UserInfo caller = Accounts.caller(r);
            JsonObject body = r.json(JsonObject.class);
            Binding own = caller == null ? null : BINDINGS.get(caller.user_id);
            boolean given = body != null && body.has("latitude") && body.has("longitude");
            Double latitude = given ? body.get("latitude").getAsDouble() : own == null ? null : own.latitude;
            Double longitude = given ? body.get("longitude").getAsDouble() : own == null ? null : own.longitude;
            if (latitude == null || longitude == null) {
                return fail(-1, "无法获取你的位置");
            }
            List<NearbyUserInfo> near = new ArrayList<>();
            BINDINGS.forEach((userId, binding) -> {
                UserInfo user = Accounts.USERS.get(userId);
                if (user != null && binding.latitude != null && (caller == null || !userId.equals(caller.user_id))) {
                    NearbyUserInfo info = new NearbyUserInfo();
                    info.user_id = userId;
                    info.nickname = user.nickname;
                    info.user_no = user.user_no;
                    info.avatar = user.avatar;
                    info.gender = user.gender;
                    info.role_id = user.role_id;
                    info.distance = Math.round(km(latitude, longitude, binding.latitude, binding.longitude) * 100) / 100.0;
                    info.latest_time = binding.time;
                    near.add(info);
                }
            });
            near.sort(Comparator.comparingDouble(info -> info.distance));
            return ok(near.subList(0, Math.min(near.size(), NEAR_LIMIT)));
        });
        route("v1/log/submit", r -> {
            EventCollection collection = r.json(EventCollection.class);
            if (collection == null || collection.dataCollection == null) {
                return loginOk(false);
            }
            synchronized (EVENTS) {
                EVENTS.addAll(collection.dataCollection);
            }
            return loginOk(true);
        });
        // The events uploaded so far, of one install (androidId) when named.
        route("test/log/events", r -> {
            String androidId = r.param("androidId");
            List<UserEvent> found = new ArrayList<>();
            synchronized (EVENTS) {
                for (UserEvent event : EVENTS) {
                    if (androidId == null || androidId.equals(event.androidId)) {
                        found.add(event);
                    }
                }
            }
            return ok(found);
        });
        // What a user's device bound: its client id and position.
        route("test/push/binding", r -> ok(BINDINGS.get(r.param("userId"))));
        // A notice from one user (the caller) to another, as the push service would carry it to
        // the receiver's bound client: the answer names that client and the payload.
        route("test/push/send", r -> {
            UserInfo from = Accounts.caller(r);
            JsonObject body = r.json(JsonObject.class);
            UserInfo to = Accounts.USERS.get(body.get("to").getAsString());
            Binding binding = to == null ? null : BINDINGS.get(to.user_id);
            if (from == null || binding == null) {
                return fail(-1, "no bound client");
            }
            JsonObject payload = notice(body.get("noticeType").getAsString(), from, to, body);
            JsonObject result = new JsonObject();
            result.addProperty("client_id", binding.clientId);
            result.addProperty("payload", payload.toString());
            return ok(result);
        });
    }

    private static JsonObject notice(String type, UserInfo from, UserInfo to, JsonObject body) {
        JsonObject payload = new JsonObject();
        payload.addProperty("noticeType", type);
        payload.addProperty("content", text(body, "content"));
        JsonObject attach = new JsonObject();
        switch (type) {
            case "U_COMMENT":
                payload.addProperty("commentId", String.valueOf(NEXT_ID.getAndIncrement()));
                // fall through: a comment carries the moment and its sender like a like does
            case "M_LIKE":
            case "M_TRADE":
                attach.addProperty("momentId", text(body, "momentId"));
                attach.addProperty("cover", text(body, "cover"));
                attach.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
                attach.addProperty("createTime", System.currentTimeMillis());
                attach.addProperty("userId", from.user_id);
                attach.addProperty("nickname", from.nickname);
                attach.addProperty("avatar", from.avatar);
                payload.add("attach", attach);
                break;
            case "G_GIFT":
                JsonObject gift = new JsonObject();
                gift.addProperty("gift", text(body, "gift"));
                gift.addProperty("price", body.get("price").getAsLong());
                gift.addProperty("hrefTip", text(body, "hrefTip"));
                attach.add("gift", gift);
                attach.add("user", brief(from));
                attach.add("desUser", brief(to));
                payload.add("attach", attach);
                break;
            case "L_KICK":
                payload.addProperty("title", text(body, "channel"));
                break;
            default:
                break;
        }
        return payload;
    }

    /** The great-circle distance between two positions, in km. */
    private static double km(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** What a notice tells of a user: who they are, never their credential. */
    private static JsonObject brief(UserInfo user) {
        JsonObject brief = new JsonObject();
        brief.addProperty("user_id", user.user_id);
        brief.addProperty("user_no", user.user_no);
        brief.addProperty("nickname", user.nickname);
        brief.addProperty("avatar", user.avatar);
        brief.addProperty("banner", user.banner);
        brief.addProperty("role_id", user.role_id);
        return brief;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }
}
