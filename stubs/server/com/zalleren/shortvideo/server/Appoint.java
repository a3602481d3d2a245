/*
 * Runs the appointment market of the local server in memory: register() binds paths that let users
 * apply for skills, list approved providers, and place orders and move them through their states,
 * with prices moved on Accounts.USERS balances. The maps and sets here are plain LinkedHashMaps
 * and a HashSet; every handler that touches applications, photos, approvals or orders holds the
 * lock on Appoint.class, as does the synchronized openOrders. No timer watches time limits:
 * expire() settles an order whenever it is viewed, counted or changed. Order changes go through
 * change() with a Move that answers null to accept.
 */
package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.model.entity.AppointSkill;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.LiveInfo;
import com.zalleren.shortvideo.model.entity.ReportReason;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Appointments: the skills on offer, users' applications for them, providers of a skill ranked
 * by their finished orders, and orders paid from the buyer's balance. The price is held from the
 * buyer when the order is made; it goes to the provider when the buyer finishes the order (or
 * when an accepted order runs past its time), and back to the buyer when the order is cancelled,
 * rejected, returned, or runs out unaccepted, or when an applied refund is approved.
 *
 * Only tests call the paths under test/appoint/: what the platform's reviewers do (approve a
 * skill application with the provider's showcase photos, approve a refund) and the passing of
 * time (an order's time limit).
 */
final class Appoint {

    /** Time an order waits to be accepted, and an accepted order waits to be finished. */
    static final long ACCEPT_LIMIT = 15 * 60 * 1000L;
    /**
     * ACCEPT_LIMIT is 900,000 ms and this is 86,400,000 ms; confirm sets limit_time to max(start,
     * now) plus this, so an order accepted for a start two hours ahead finishes by itself 26 hours
     * from now.
     */
    static final long FINISH_LIMIT = 24 * 60 * 60 * 1000L;

    /**
     * Filled once in the static block and never changed afterwards, so reading it needs no lock;
     * keyed by skill id, in list order.
     */
    private static final Map<String, AppointType> SKILLS = new LinkedHashMap<>();
    /** Applications by user id, then skill id. */
    private static final Map<String, Map<String, AppointSkill>> APPLICATIONS = new LinkedHashMap<>();
    /** A provider's showcase photos, by user id. */
    private static final Map<String, List<ImageInfo>> PHOTOS = new LinkedHashMap<>();
    /**
     * First approval time per provider; putIfAbsent keeps it. Its insertion order is the order of
     * first approvals that latest reverses, and RANK unboxes it for each id it sorts.
     */
    private static final Map<String, Long> APPROVED_AT = new LinkedHashMap<>();
    /**
     * Orders by id; no handler removes one.
     */
    private static final Map<String, AppointOrder> ORDERS = new LinkedHashMap<>();
    /**
     * Ids of orders whose buyer applied for a refund; entries stay after approval, and the
     * BACKMONEY status tells an approved refund from a pending one.
     */
    private static final Set<String> REFUND_APPLIED = new HashSet<>();
    /**
     * Order ids count up from 700001.
     */
    private static final AtomicLong NEXT_ORDER = new AtomicLong(700001);

    /**
     * Reason lists by kind (cancel, reject, refund, return), served with 1-based keys.
     */
    private static final Map<String, List<String>> REASONS = new LinkedHashMap<>();

    private Appoint() {
    }

    /**
     * pos is the count of skills already added, so the four skills get 0 to 3 in this order; the
     * icon's path also goes to Files.put with Calls.placeholder(price), under the same name as in
     * the icon URL.
     */
    private static void skill(String id, String name, int price, String des, String des1) {
        AppointType type = new AppointType();
        type.id = id;
        type.name = name;
        type.price = price;
        type.price_desc = "每局";
        type.units = "元";
        type.des = des;
        type.des1 = des1;
        type.icon = "http://images.media.example/skill/" + id + ".png";
        Files.put("skill/" + id + ".png", Calls.placeholder(price));
        type.status = 1;
        type.pos = SKILLS.size();
        SKILLS.put(id, type);
    }

    static {
        skill("1", "王者荣耀", 1000, "一起开黑上分", "说说你的段位和擅长的位置");
        skill("2", "英雄联盟", 1200, "峡谷带你飞", "说说你的段位和擅长的英雄");
        skill("3", "唱歌", 800, "K歌陪唱", "说说你擅长的歌");
        skill("4", "陪聊", 500, "倾听与聊天", "说说你擅长的话题");
        REASONS.put("cancel", Arrays.asList("不想约了", "时间冲突", "约错了人"));
        REASONS.put("reject", Arrays.asList("时间冲突", "不在服务范围", "身体不适"));
        REASONS.put("refund", Arrays.asList("服务与描述不符", "对方未到场", "服务态度差"));
        REASONS.put("return", Arrays.asList("临时有事", "无法按时到场", "买家要求"));
    }

    /** What others see of a user, with their skills and call state. */
    private static UserInfo card(String userId) {
        // An unknown user id still gives a card with only user_id; a known user without live info
        // gets an empty LiveInfo rather than null. The skills list is the user's own, not a copy,
        // so later approvals show on it.
        UserInfo user = Accounts.USERS.get(userId);
        UserInfo card = new UserInfo();
        card.user_id = userId;
        if (user != null) {
            card.nickname = user.nickname;
            card.avatar = user.avatar;
            card.gender = user.gender;
            card.role_id = user.role_id;
            card.level = user.level;
            card.user_no = user.user_no;
            card.skills = user.skills;
            card.live = user.live == null ? new LiveInfo() : user.live;
        }
        return card;
    }

    private static Map<String, String> body(StubServer.Request r) {
        // A missing body gives an empty map; each value becomes text by String.valueOf, with JSON
        // nulls kept as null.
        Map<?, ?> raw = r.json(Map.class);
        Map<String, String> body = new LinkedHashMap<>();
        if (raw != null) {
            raw.forEach((k, v) -> body.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        }
        return body;
    }

    private static boolean approved(String userId, String skill) {
        // Only a passed application counts; one waiting or refused does not.
        Map<String, AppointSkill> applied = APPLICATIONS.get(userId);
        AppointSkill application = applied == null ? null : applied.get(skill);
        return application != null && application.status == AppointSkill.PASS;
    }

    private static long finishedOrders(String providerId) {
        // Counts the provider's orders finished by the buyer or by time; a refunded (BACKMONEY)
        // order drops out. It scans every order on each call, and RANK calls it for each
        // comparison.
        return ORDERS.values().stream().filter(o -> o.des_user_id.equals(providerId)
                && (o.status == AppointOrder.FINISH || o.status == AppointOrder.AFINISH)).count();
    }

    /** Providers' order in the lists: most finished orders first, then the earliest approved. */
    private static final Comparator<String> RANK = Comparator.comparingLong((String id) -> -finishedOrders(id))
            .thenComparingLong(APPROVED_AT::get);

    /**
     * One page of the providers listed in order; target_time is the place in that order, the
     * cursor of the next page (slipType UP after since).
     */
    private static StubServer.Response showPage(StubServer.Request r, List<String> providers) {
        // Missing since and pageSize read as -1 and 10. With 25 providers and pageSize 10 the
        // first page holds places 1 to 10, and since=10 with slipType UP starts at index 10 for
        // places 11 to 20; without UP, or with since of 0 or less, the first page is served again.
        long since = Long.parseLong(r.param("since") == null ? "-1" : r.param("since"));
        boolean next = "UP".equals(r.param("slipType"));
        int size = Integer.parseInt(r.param("pageSize") == null ? "10" : r.param("pageSize"));
        List<AppointShowInfo> page = new ArrayList<>();
        for (int i = next && since > 0 ? (int) since : 0; i < providers.size() && page.size() < size; i++) {
            String userId = providers.get(i);
            AppointShowInfo show = new AppointShowInfo();
            show.user = card(userId);
            show.orders = finishedOrders(userId);
            show.target_time = i + 1;
            // The same photo list serves both sizes; it is null for a user never passed.
            show.small_list = PHOTOS.get(userId);
            show.big_list = PHOTOS.get(userId);
            page.add(show);
        }
        return ok(page);
    }

    private static void move(String userId, long amount) {
        // A positive amount credits and a negative one debits; an unknown user id is skipped
        // without error.
        UserInfo user = Accounts.USERS.get(userId);
        if (user != null) {
            user.total_balance += amount;
        }
    }

    /** Applies what the passing of time has done to an order: unaccepted ones are cancelled, accepted ones finished. */
    private static void expire(AppointOrder order, long now) {
        // Before limit_time nothing changes. Once due, a waiting order is cancelled by time and
        // the buyer refunded, and an accepted one is finished by time and the provider paid; other
        // statuses are left alone. Since the status changes, a second call pays nothing. Example:
        // created at t with limit t + 900,000, a read at that time or later cancels it.
        if (order.limit_time > now) {
            return;
        }
        if (order.status == AppointOrder.INIT) {
            order.status = AppointOrder.ACANCEL;
            order.update_time = now;
            move(order.user_id, order.total_cost);
        } else if (order.status == AppointOrder.CONFIRM) {
            order.status = AppointOrder.AFINISH;
            order.update_time = now;
            move(order.des_user_id, order.total_cost);
        }
    }

    /** How many of the user's orders, placed or received, are still open: waiting to be accepted, or accepted. */
    static synchronized long openOrders(String userId) {
        // Overdue orders are settled before the check, so one past its limit is not counted as
        // open.
        long now = System.currentTimeMillis();
        long open = 0;
        for (AppointOrder order : ORDERS.values()) {
            if (userId.equals(order.user_id) || userId.equals(order.des_user_id)) {
                expire(order, now);
                if (order.status == AppointOrder.INIT || order.status == AppointOrder.CONFIRM) {
                    open++;
                }
            }
        }
        return open;
    }

    /**
     * The status value is the index, so statuses must run 0 to 8 in the order of these texts; a
     * pending refund's text comes from REFUND_APPLIED, not from here.
     */
    private static final String[] STATUS_DESC = {
            "等待接单", "订单已取消", "订单超时已取消", "已接单", "已拒绝接单", "已退单", "订单已完成", "订单已超时完成", "订单退款成功"
    };

    /** The order as one side sees it: the other side's card and the server's time. */
    private static AppointOrder view(AppointOrder order, String callerId) {
        long now = System.currentTimeMillis();
        // Settling first shows the current state; the copy made through GSON lets user, now and
        // status_desc be set without touching the stored order.
        expire(order, now);
        AppointOrder view = StubServer.GSON.fromJson(StubServer.GSON.toJson(order), AppointOrder.class);
        // The card shows the other side: the provider for the buyer, the buyer for the provider.
        view.user = card(callerId.equals(order.user_id) ? order.des_user_id : order.user_id);
        view.now = now;
        view.status_desc = REFUND_APPLIED.contains(order.order_id) && order.status != AppointOrder.BACKMONEY
                ? "退款审核中" : STATUS_DESC[order.status];
        return view;
    }

    /** One side's orders, newest first, paged by create time, with the given statuses ("" for all). */
    private static StubServer.Response orders(StubServer.Request r, boolean sent) {
        // sent=true lists orders the caller placed, false those the caller received.
        UserInfo caller = Accounts.caller(r);
        if (caller == null) {
            return fail(20001, "请先登录");
        }
        long since = Long.parseLong(r.param("since") == null ? "-1" : r.param("since"));
        boolean older = "UP".equals(r.param("slipType"));
        int size = Integer.parseInt(r.param("pageSize") == null ? "10" : r.param("pageSize"));
        Set<Integer> statuses = new HashSet<>();
        String status = r.param("status");
        // status "0,3" becomes {0, 3}; a part that is not a number throws NumberFormatException.
        // An empty or absent status means every status.
        if (status != null && !status.isEmpty()) {
            for (String s : status.split(",")) {
                statuses.add(Integer.parseInt(s.trim()));
            }
        }
        List<AppointOrder> page = new ArrayList<>();
        synchronized (Appoint.class) {
            // Newest first by create_time; each of the caller's orders is viewed, and so settled,
            // before the status test, so the filter sees changes made by time.
            List<AppointOrder> all = new ArrayList<>(ORDERS.values());
            all.sort(Comparator.comparingLong((AppointOrder o) -> o.create_time).reversed());
            for (AppointOrder order : all) {
                if (!caller.user_id.equals(sent ? order.user_id : order.des_user_id)) {
                    continue;
                }
                AppointOrder shown = view(order, caller.user_id);
                // With slipType UP and since above 0, only orders created strictly before since
                // remain; target_time carries create_time as the next cursor, so a page ending at
                // create_time 5000 is followed by since=5000 for older ones.
                if ((!statuses.isEmpty() && !statuses.contains(shown.status))
                        || (older && since > 0 && order.create_time >= since)) {
                    continue;
                }
                shown.target_time = order.create_time;
                page.add(shown);
                if (page.size() == size) {
                    break;
                }
            }
        }
        return ok(page);
    }

    private interface Move {
        /**
         * Answers null to accept the change it has made, or the failure response to send back.
         */
        StubServer.Response apply(AppointOrder order, UserInfo caller, Map<String, String> body, long now);
    }

    /** A change of one order by one of its sides; the answer is the order's id. */
    private static StubServer.Response change(StubServer.Request r, Move move) {
        // Not signed in gives 20001; an order that is missing and one that belongs to others give
        // the same 40004.
        UserInfo caller = Accounts.caller(r);
        if (caller == null) {
            return fail(20001, "请先登录");
        }
        Map<String, String> body = body(r);
        synchronized (Appoint.class) {
            AppointOrder order = ORDERS.get(body.get("orderId"));
            if (order == null || !(caller.user_id.equals(order.user_id) || caller.user_id.equals(order.des_user_id))) {
                return fail(40004, "订单不存在");
            }
            long now = System.currentTimeMillis();
            // Settling before the move means the move sees the current state: confirming a waiting
            // order already past its 15 minutes fails with 40006, as expire has cancelled it.
            expire(order, now);
            StubServer.Response refused = move.apply(order, caller, body, now);
            if (refused != null) {
                return refused;
            }
            // update_time is stamped only when the move accepts.
            order.update_time = now;
            return ok(order.order_id);
        }
    }

    private static StubServer.Response withReason(AppointOrder order, Map<String, String> body) {
        // A blank or spaces-only reason is refused before anything is set; the stored reason is
        // trimmed, and any text is taken, not only one from the reason lists.
        String reason = body.get("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return fail(40002, "请选择原因");
        }
        order.reason = reason.trim();
        return null;
    }

    private static StubServer.Response reasons(String kind) {
        List<ReportReason> list = new ArrayList<>();
        // Keys are 1-based positions as text, "1" to "3" for each list here.
        int key = 1;
        for (String label : REASONS.get(kind)) {
            ReportReason reason = new ReportReason(label);
            reason.key = String.valueOf(key++);
            list.add(reason);
        }
        return ok(list);
    }

    static void register() {
        // Skills in their set order, the same objects on each call.
        route("v3/appoint/skill/list", r -> ok(new ArrayList<>(SKILLS.values())));

        route("v3/appoint/user/skills", r -> {
            UserInfo caller = Accounts.caller(r);
            if (caller == null) {
                return fail(20001, "请先登录");
            }
            List<UserAppointInfo> list = new ArrayList<>();
            synchronized (Appoint.class) {
                // Every application of the caller, in any state; the default map is not stored.
                // orders is the caller's total of finished orders, the same for every skill.
                Map<String, AppointSkill> applied = APPLICATIONS.getOrDefault(caller.user_id, new LinkedHashMap<>());
                for (AppointSkill application : applied.values()) {
                    UserAppointInfo info = new UserAppointInfo();
                    info.apply = application;
                    info.skill = SKILLS.get(application.skill);
                    info.orders = finishedOrders(caller.user_id);
                    list.add(info);
                }
            }
            return ok(list);
        });

        route("v3/appoint/user/skills/id", r -> {
            String userId = r.param("userId");
            List<UserAppointInfo> list = new ArrayList<>();
            synchronized (Appoint.class) {
                // Only passed skills, for any user id, with no sign-in needed.
                Map<String, AppointSkill> applied = APPLICATIONS.getOrDefault(userId, new LinkedHashMap<>());
                for (AppointSkill application : applied.values()) {
                    if (application.status == AppointSkill.PASS) {
                        UserAppointInfo info = new UserAppointInfo();
                        info.apply = application;
                        info.skill = SKILLS.get(application.skill);
                        info.orders = finishedOrders(userId);
                        list.add(info);
                    }
                }
            }
            return ok(list);
        });

        route("v3/appoint/user/skill/apply", r -> {
            UserInfo caller = Accounts.caller(r);
            if (caller == null) {
                return fail(20001, "请先登录");
            }
            Map<String, String> body = body(r);
            String skill = body.get("skill");
            String desc = body.get("accountDesc");
            // The skill must exist and the description be non-blank, both checked before the lock.
            if (!SKILLS.containsKey(skill)) {
                return fail(40001, "技能不存在");
            }
            if (desc == null || desc.trim().isEmpty()) {
                return fail(40002, "技能说明不能为空");
            }
            synchronized (Appoint.class) {
                Map<String, AppointSkill> applied = APPLICATIONS.computeIfAbsent(caller.user_id, k -> new LinkedHashMap<>());
                AppointSkill previous = applied.get(skill);
                // A new application is allowed only for a skill never applied for or refused; it
                // replaces the refused one.
                if (previous != null && previous.status != AppointSkill.UNPASS) {
                    return fail(40003, previous.status == AppointSkill.PASS ? "该技能已认证" : "该技能正在审核中");
                }
                AppointSkill application = new AppointSkill();
                application.skill = skill;
                application.user_id = caller.user_id;
                application.status = AppointSkill.INIT;
                applied.put(skill, application);
            }
            return ok(true);
        });

        // Only tests call this: a reviewer passes (or with pass=false refuses) an application,
        // keeping the provider's showcase photos (at least four) for the providers' list.
        route("test/appoint/skill/review", r -> {
            String userId = r.param("userId");
            // Passing is the default; only pass=false refuses, and a refusal needs no photos.
            boolean pass = !"false".equals(r.param("pass"));
            String photos = r.param("photos");
            synchronized (Appoint.class) {
                Map<String, AppointSkill> applied = APPLICATIONS.get(userId);
                AppointSkill application = applied == null ? null : applied.get(r.param("skill"));
                if (application == null || application.status != AppointSkill.INIT) {
                    return fail(40004, "没有待审核的申请");
                }
                // photos is comma-separated: "a,b,c,d" is enough, three entries are not.
                if (pass && (photos == null || photos.split(",").length < 4)) {
                    return fail(40002, "至少需要4张展示照片");
                }
                application.status = pass ? AppointSkill.PASS : AppointSkill.UNPASS;
                application.operator = "reviewer";
                if (pass) {
                    List<ImageInfo> images = new ArrayList<>();
                    for (String url : photos.split(",")) {
                        images.add(new ImageInfo(0, 0, url));
                    }
                    // Photos are replaced on each pass while APPROVED_AT keeps the first time; the
                    // skill is appended to the user's skills list, which cards share.
                    PHOTOS.put(userId, images);
                    APPROVED_AT.putIfAbsent(userId, System.currentTimeMillis());
                    UserInfo user = Accounts.USERS.get(userId);
                    if (user != null) {
                        if (user.skills == null) {
                            user.skills = new ArrayList<>();
                        }
                        user.skills.add(SKILLS.get(application.skill));
                    }
                }
            }
            return ok(true);
        });

        // Providers of a skill, most finished orders first (then the earliest approved).
        route("v3/appoint/rank", r -> {
            synchronized (Appoint.class) {
                List<String> providers = new ArrayList<>();
                // Any user with a passed application for the requested skill; without a skill
                // parameter no one matches.
                for (String userId : APPLICATIONS.keySet()) {
                    if (approved(userId, r.param("skill"))) {
                        providers.add(userId);
                    }
                }
                // RANK puts most finished orders first, so 5 comes before 3, and between two with
                // 3 the earlier approved wins; each id here has an APPROVED_AT entry because a
                // pass always adds one.
                providers.sort(RANK);
                return showPage(r, providers);
            }
        });

        // Providers of any passed skill: ranked as above (recommend), or the latest approved first.
        route("v3/appoint/recommend", r -> {
            synchronized (Appoint.class) {
                // APPROVED_AT holds only users passed for some skill, so each provider appears
                // once.
                List<String> providers = new ArrayList<>(APPROVED_AT.keySet());
                providers.sort(RANK);
                return showPage(r, providers);
            }
        });
        route("v3/appoint/latest", r -> {
            synchronized (Appoint.class) {
                List<String> providers = new ArrayList<>(APPROVED_AT.keySet());
                // Reversing insertion order puts the latest first approval first; a later pass for
                // another skill does not move a user.
                Collections.reverse(providers);
                return showPage(r, providers);
            }
        });

        route("v3/appoint/user/order/create", r -> {
            UserInfo buyer = Accounts.caller(r);
            if (buyer == null) {
                return fail(20001, "请先登录");
            }
            Map<String, String> body = body(r);
            String providerId = body.get("userId");
            String skill = body.get("skill");
            int records;
            long start;
            try {
                // A missing or non-numeric records or startTime throws NumberFormatException, a
                // RuntimeException, and gets 40002.
                records = Integer.parseInt(body.get("records"));
                start = Long.parseLong(body.get("startTime"));
            } catch (RuntimeException e) {
                return fail(40002, "预约参数错误");
            }
            if (buyer.user_id.equals(providerId)) {
                return fail(40005, "不能预约自己");
            }
            synchronized (Appoint.class) {
                // A passed application exists only for a skill in SKILLS, so SKILLS.get below
                // finds it.
                if (!approved(providerId, skill)) {
                    return fail(40001, "对方未开通该技能");
                }
                if (records <= 0) {
                    return fail(40002, "预约参数错误");
                }
                long now = System.currentTimeMillis();
                // Skill "1" at 1000 with records 3 costs 3000, taken from the buyer now and held
                // in total_cost until the order settles.
                long cost = (long) SKILLS.get(skill).price * records;
                if (buyer.total_balance < cost) {
                    return fail(30001, "余额不足，请先充值");
                }
                buyer.total_balance -= cost;
                AppointOrder order = new AppointOrder();
                order.order_id = String.valueOf(NEXT_ORDER.getAndIncrement());
                order.user_id = buyer.user_id;
                order.des_user_id = providerId;
                order.type = skill;
                order.records = records;
                order.total_cost = (int) cost;
                order.user_cost = (int) cost;
                order.des_user_cost = (int) cost;
                order.remark = body.get("remark");
                order.start_time = start;
                order.create_time = now;
                order.update_time = now;
                // The accept limit counts from creation, not from start_time.
                order.limit_time = now + ACCEPT_LIMIT;
                order.status = AppointOrder.INIT;
                ORDERS.put(order.order_id, order);
                return ok(order.order_id);
            }
        });

        // Both lists share orders(); the flag picks the side.
        route("v3/appoint/user/orders/send", r -> orders(r, true));
        route("v3/appoint/user/orders/receive", r -> orders(r, false));

        route("v3/appoint/user/order/id", r -> {
            UserInfo caller = Accounts.caller(r);
            synchronized (Appoint.class) {
                AppointOrder order = ORDERS.get(r.param("orderId"));
                // Not signed in, no such order, or someone else's order all give 40004.
                if (caller == null || order == null
                        || !(caller.user_id.equals(order.user_id) || caller.user_id.equals(order.des_user_id))) {
                    return fail(40004, "订单不存在");
                }
                return ok(view(order, caller.user_id));
            }
        });

        route("v3/appoint/user/order/confirm", r -> change(r, (order, caller, body, now) -> {
            // Only the provider accepts, and only while the order waits.
            if (!caller.user_id.equals(order.des_user_id) || order.status != AppointOrder.INIT) {
                return fail(40006, "订单状态已变化");
            }
            order.status = AppointOrder.CONFIRM;
            // A start already past gives now plus 24 hours.
            order.limit_time = Math.max(order.start_time, now) + FINISH_LIMIT;
            return null;
        }));

        route("v3/appoint/user/order/finish", r -> change(r, (order, caller, body, now) -> {
            // Only the buyer finishes an accepted order; the held price goes to the provider.
            if (!caller.user_id.equals(order.user_id) || order.status != AppointOrder.CONFIRM) {
                return fail(40006, "订单状态已变化");
            }
            order.status = AppointOrder.FINISH;
            move(order.des_user_id, order.total_cost);
            return null;
        }));

        route("v3/appoint/user/order/cannel", r -> change(r, (order, caller, body, now) -> {
            // Only the buyer cancels a waiting order, with a reason; the held price returns to the
            // buyer.
            if (!caller.user_id.equals(order.user_id) || order.status != AppointOrder.INIT) {
                return fail(40006, "订单状态已变化");
            }
            StubServer.Response refused = withReason(order, body);
            if (refused == null) {
                order.status = AppointOrder.CANCEL;
                move(order.user_id, order.total_cost);
            }
            return refused;
        }));

        route("v3/appoint/user/order/reject", r -> change(r, (order, caller, body, now) -> {
            // The provider refuses a waiting order with a reason, and the buyer is refunded.
            if (!caller.user_id.equals(order.des_user_id) || order.status != AppointOrder.INIT) {
                return fail(40006, "订单状态已变化");
            }
            StubServer.Response refused = withReason(order, body);
            if (refused == null) {
                order.status = AppointOrder.REJECT;
                move(order.user_id, order.total_cost);
            }
            return refused;
        }));

        route("v3/appoint/user/order/back", r -> change(r, (order, caller, body, now) -> {
            // The provider returns an accepted order with a reason, and the buyer is refunded.
            if (!caller.user_id.equals(order.des_user_id) || order.status != AppointOrder.CONFIRM) {
                return fail(40006, "订单状态已变化");
            }
            StubServer.Response refused = withReason(order, body);
            if (refused == null) {
                order.status = AppointOrder.BACK;
                move(order.user_id, order.total_cost);
            }
            return refused;
        }));

        route("v3/appoint/user/order/back/apply", r -> change(r, (order, caller, body, now) -> {
            // Allowed only after a finish, by the buyer or by time, and once; no money moves until
            // test/appoint/refund/approve. After approval the status is BACKMONEY, so a new
            // application fails the status test.
            boolean finished = order.status == AppointOrder.FINISH || order.status == AppointOrder.AFINISH;
            if (!caller.user_id.equals(order.user_id) || !finished) {
                return fail(40006, "订单状态已变化");
            }
            if (REFUND_APPLIED.contains(order.order_id)) {
                return fail(40003, "退款正在审核中");
            }
            StubServer.Response refused = withReason(order, body);
            if (refused == null) {
                REFUND_APPLIED.add(order.order_id);
            }
            return refused;
        }));

        // Only tests call this: a reviewer approves an applied refund; the provider's income
        // goes back to the buyer.
        route("test/appoint/refund/approve", r -> {
            synchronized (Appoint.class) {
                AppointOrder order = ORDERS.get(r.param("orderId"));
                // Refused unless a refund was applied for and not yet approved.
                if (order == null || !REFUND_APPLIED.contains(order.order_id) || order.status == AppointOrder.BACKMONEY) {
                    return fail(40004, "没有待审核的退款");
                }
                order.status = AppointOrder.BACKMONEY;
                order.update_time = System.currentTimeMillis();
                // The provider's earlier credit is taken back and the buyer repaid the same
                // total_cost.
                move(order.des_user_id, -order.total_cost);
                move(order.user_id, order.total_cost);
                return ok(order.order_id);
            }
        });

        // Only tests call this: time passes for an order, up to its limit.
        route("test/appoint/order/expire", r -> {
            synchronized (Appoint.class) {
                AppointOrder order = ORDERS.get(r.param("orderId"));
                if (order == null) {
                    return fail(40004, "订单不存在");
                }
                // Moving the limit to now makes expire act at once: a waiting order is cancelled
                // by time, an accepted one finished by time, and the answer is the status
                // afterwards; any other status stays, with only limit_time changed.
                order.limit_time = System.currentTimeMillis();
                expire(order, order.limit_time);
                return ok(order.status);
            }
        });

        // Each path serves one kind from REASONS.
        route("v3/appoint/user/order/cannel/reasons", r -> reasons("cancel"));
        route("v3/appoint/user/order/reject/reasons", r -> reasons("reject"));
        route("v3/appoint/user/money/back/reasons", r -> reasons("refund"));
        route("v3/appoint/user/order/back/reasons", r -> reasons("return"));
    }
}
