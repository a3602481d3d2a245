package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.google.gson.JsonObject;
import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.call.bean.RandomInfo;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Paid video calls: the signalling token, call requests (to a given user, or a random partner
 * chosen by gender within the caller's free quota), billing from the caller's balance at the
 * callee's price with the callee paid its share, heartbeats, the end of a call, gifts and the
 * gift history, the random-call quota and the bonus for sharing. The call endpoints answer with
 * their JSON as Base64 in data.result, which the app's DataCodec decodes.
 */
final class Calls {

    /** The callee's price per minute when the user set none. */
    static final long DEFAULT_FEE = 10;
    /** The callee's share of what the caller pays, and of gifts. */
    static final double PAYOUT_RATE = 0.7;
    /** A random call is allowed past the free quota only above this balance. */
    static final long RANDOM_MIN_BALANCE = 200;
    static final int RANDOM_DAILY_LIMIT = 1;
    static final long RANDOM_FREE_SECONDS = 30;

    static final class Call {
        final String channel;
        final String callerId;
        final String calleeId;
        final boolean random;
        final long freeSeconds;
        final long fee;
        long startedAt;
        long charged;
        boolean ended;

        Call(String channel, String callerId, String calleeId, boolean random, long freeSeconds, long fee) {
            this.channel = channel;
            this.callerId = callerId;
            this.calleeId = calleeId;
            this.random = random;
            this.freeSeconds = freeSeconds;
            this.fee = fee;
        }
    }

    private static final Map<String, Call> CALLS = new ConcurrentHashMap<>();
    private static final Map<String, RandomInfo> QUOTAS = new ConcurrentHashMap<>();
    /** Gifts that one user gave another, oldest first, by "giver>receiver". */
    private static final Map<String, List<GiftInfo>> GIVEN = new ConcurrentHashMap<>();
    private static final Map<String, GiftInfo> CATALOG = new LinkedHashMap<>();
    private static final AtomicLong NEXT_CHANNEL = new AtomicLong(1);
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        addGift("g01", "玫瑰", 10);
        addGift("g02", "啤酒", 50);
        addGift("g03", "跑车", 500);
        addGift("g04", "城堡", 2000);
    }

    private Calls() {
    }

    private static void addGift(String no, String name, long price) {
        GiftInfo gift = new GiftInfo();
        gift.giftNo = no;
        gift.gift = name;
        gift.price = price;
        gift.href = "http://images.media.example/gifts/" + no + ".png";
        CATALOG.put(no, gift);
        Files.put("gifts/" + no + ".png", placeholder((int) price));
    }

    /** A plain square picture of one colour, a gift's or a skill's image on the file host. */
    static byte[] placeholder(int colour) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, 0x808080 ^ colour * 0x10101);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static StubServer.Response encoded(int eventType, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("eventType", eventType);
        body.put("result", result);
        String json = StubServer.GSON.toJson(body);
        return ok(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    static long feeOf(UserInfo user) {
        return user.fee_standard > 0 ? user.fee_standard : DEFAULT_FEE;
    }

    static RandomInfo quotaOf(UserInfo user) {
        return QUOTAS.computeIfAbsent(user.user_id, id -> {
            RandomInfo info = new RandomInfo();
            info.user_id = id;
            info.limit = RANDOM_DAILY_LIMIT;
            info.duration = RANDOM_FREE_SECONDS;
            return info;
        });
    }

    private static boolean inCall(String userId) {
        for (Call call : CALLS.values()) {
            if (!call.ended && (userId.equals(call.callerId) || userId.equals(call.calleeId))) {
                return true;
            }
        }
        return false;
    }

    private static PeerInfo peerOf(UserInfo user) {
        return new PeerInfo(user.user_id, user.user_no, user.nickname, user.avatar, "", user.role_id, user.gender);
    }

    private static StubServer.Response open(UserInfo caller, UserInfo callee, boolean random, long freeSeconds) {
        String channel = "ch" + NEXT_CHANNEL.getAndIncrement() + "_" + Long.toHexString(RANDOM.nextLong());
        CALLS.put(channel, new Call(channel, caller.user_id, callee.user_id, random, freeSeconds, feeOf(callee)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("channelName", channel);
        result.put("channelKey", Long.toHexString(RANDOM.nextLong()));
        result.put("targetChannelKey", Long.toHexString(RANDOM.nextLong()));
        result.put("calledUser", StubServer.GSON.toJson(peerOf(callee)));
        return encoded(101, result);
    }

    /**
     * What the caller owes after the given billed seconds: one price for the first minute, then
     * half a price for each started half minute, counted from the start.
     */
    static long feeFor(long seconds, long fee) {
        long units = (seconds + 29) / 30;
        return units > 2 ? units * (fee / 2) : fee;
    }

    /** Charges the caller up to now and pays the callee its share. */
    private static void settle(Call call) {
        if (call.startedAt == 0) {
            return;
        }
        long seconds = (System.currentTimeMillis() - call.startedAt) / 1000L - call.freeSeconds;
        if (seconds < 0) {
            return;
        }
        long due = feeFor(seconds, call.fee) - call.charged;
        if (due > 0) {
            UserInfo caller = Accounts.USERS.get(call.callerId);
            UserInfo callee = Accounts.USERS.get(call.calleeId);
            if (caller != null) {
                caller.total_balance -= due;
            }
            if (callee != null) {
                callee.total_balance += (long) (due * PAYOUT_RATE);
            }
            call.charged += due;
        }
    }

    private static Map<String, Object> billing(Call call, boolean start) {
        UserInfo caller = Accounts.USERS.get(call.callerId);
        UserInfo callee = Accounts.USERS.get(call.calleeId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("start", start);
        result.put("balance", caller == null ? 0 : caller.total_balance);
        result.put("calledBalance", callee == null ? 0 : callee.total_balance);
        result.put("deal", call.fee);
        result.put("standard", PAYOUT_RATE);
        return result;
    }

    static void register() {
        route("v2/signaling/token", r -> {
            UserInfo self = Accounts.caller(r);
            return self == null ? fail(-10000, "登录已失效，请重新登录")
                    : ok(self.user_id + ":" + Long.toHexString(RANDOM.nextLong()));
        });

        // A call to a given user names both users; a random call carries only the gender wanted.
        route("v2/im/call/random", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            JsonObject body = r.json(JsonObject.class);
            if (body.has("calledId")) {
                UserInfo callee = Accounts.USERS.get(body.get("calledId").getAsString());
                if (callee == null) {
                    return fail(30001, "用户不存在");
                }
                if (callee == self) {
                    return fail(30002, "不能跟自己视频哦");
                }
                if (inCall(callee.user_id)) {
                    return fail(30003, "对方正在通话中");
                }
                if (self.total_balance < feeOf(callee)) {
                    return fail(30004, "余额不足，请先充值");
                }
                return open(self, callee, false, 0);
            }
            int gender = body.has("gender") ? body.get("gender").getAsInt() : 0;
            RandomInfo quota = quotaOf(self);
            if (quota.limit <= 0 && self.total_balance <= RANDOM_MIN_BALANCE) {
                return fail(30005, "今日免费匹配次数已用完，充值后可继续匹配");
            }
            // The newest user who fits and is free to talk.
            UserInfo partner = Accounts.USERS.values().stream()
                    .filter(u -> u != self && (gender == 0 || u.gender == gender) && !inCall(u.user_id))
                    .max(Comparator.comparingLong(u -> Long.parseLong(u.user_id)))
                    .orElse(null);
            if (partner == null) {
                return fail(30006, "暂时没有匹配到合适的人，请稍后再试");
            }
            long free = 0;
            if (quota.limit > 0) {
                quota.limit--;
                free = quota.duration;
            }
            return open(self, partner, true, free);
        });

        route("v2/im/random/call/info", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            RandomInfo quota = quotaOf(self);
            quota.balance = self.total_balance;
            return ok(quota);
        });

        // Sharing the app (ope_type 101) earns one more free random call.
        route("v2/call/random/count/add", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            JsonObject body = r.json(JsonObject.class);
            if (!body.has("ope_type") || body.get("ope_type").getAsInt() != 101) {
                return ok(false);
            }
            quotaOf(self).limit++;
            return ok(true);
        });

        // Call events: 102 billing start, 103 heartbeat, 104 end, 105 refused.
        route("v2/im/msg/callback", r -> {
            UserInfo self = Accounts.caller(r);
            JsonObject body = r.json(JsonObject.class);
            Call call = body.has("channelName") ? CALLS.get(body.get("channelName").getAsString()) : null;
            if (self == null || call == null
                    || !(self.user_id.equals(call.callerId) || self.user_id.equals(call.calleeId))) {
                return fail(30007, "通话不存在");
            }
            int eventType = body.has("eventType") ? body.get("eventType").getAsInt() : 0;
            synchronized (call) {
                switch (eventType) {
                    case 102: {
                        if (call.ended) {
                            return encoded(102, billing(call, false));
                        }
                        if (call.startedAt == 0) {
                            UserInfo caller = Accounts.USERS.get(call.callerId);
                            if (call.freeSeconds == 0 && (caller == null || caller.total_balance < call.fee)) {
                                return encoded(102, billing(call, false));
                            }
                            call.startedAt = System.currentTimeMillis();
                        }
                        return encoded(102, billing(call, true));
                    }
                    case 103:
                        if (!call.ended) {
                            settle(call);
                        }
                        return encoded(103, billing(call, !call.ended));
                    case 104:
                    case 105:
                        if (!call.ended) {
                            settle(call);
                            call.ended = true;
                        }
                        return encoded(eventType, billing(call, false));
                    default:
                        return fail(30008, "未知事件");
                }
            }
        });

        route("v2/im/msg/gifts", r -> ok(new ArrayList<>(CATALOG.values())));

        // The price is the catalogue's, whatever the request says.
        route("v1/pay/gift", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            JsonObject body = r.json(JsonObject.class);
            GiftInfo gift = body.has("giftNo") ? CATALOG.get(body.get("giftNo").getAsString()) : null;
            UserInfo to = body.has("toUserId") ? Accounts.USERS.get(body.get("toUserId").getAsString()) : null;
            if (gift == null || to == null || to == self) {
                return fail(30009, "礼物或对象不存在");
            }
            if (self.total_balance < gift.price) {
                return fail(30004, "余额不足，请先充值");
            }
            self.total_balance -= gift.price;
            to.total_balance += (long) (gift.price * PAYOUT_RATE);
            GiftInfo received = new GiftInfo();
            received.giftNo = gift.giftNo;
            received.gift = gift.gift;
            received.price = gift.price;
            received.href = gift.href;
            received.count = 1;
            GIVEN.computeIfAbsent(self.user_id + ">" + to.user_id, id -> Collections.synchronizedList(new ArrayList<>())).add(received);
            return ok(true);
        });

        // What desUserId gave the caller, one entry per kind of gift with its count.
        route("v2/im/gift/history", r -> {
            UserInfo self = Accounts.caller(r);
            String key = r.param("desUserId") + ">" + (self == null ? "" : self.user_id);
            List<GiftInfo> gifts = GIVEN.getOrDefault(key, new ArrayList<>());
            Map<String, GiftInfo> byKind = new LinkedHashMap<>();
            synchronized (gifts) {
                for (GiftInfo gift : gifts) {
                    GiftInfo kind = byKind.get(gift.giftNo);
                    if (kind == null) {
                        kind = new GiftInfo();
                        kind.giftNo = gift.giftNo;
                        kind.gift = gift.gift;
                        kind.price = gift.price;
                        kind.href = gift.href;
                        byKind.put(gift.giftNo, kind);
                    }
                    kind.count += gift.count;
                }
            }
            return ok(new ArrayList<>(byKind.values()));
        });

        // Only tests call this: what the server knows of a call.
        route("test/call", r -> {
            Call call = CALLS.get(String.valueOf(r.param("channel")));
            if (call == null) {
                return fail(30007, "通话不存在");
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("started", call.startedAt > 0);
            state.put("ended", call.ended);
            state.put("charged", call.charged);
            state.put("random", call.random);
            state.put("calleeId", call.calleeId);
            return ok(state);
        });
    }
}
