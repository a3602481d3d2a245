package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.GSON;
import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.loginOk;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.CommentInfo;
import com.zalleren.shortvideo.model.entity.DelCommentBean;
import com.zalleren.shortvideo.model.entity.FineVideoInfo;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.LiveInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.NewsSummaryInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.SendCommentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Moments, comments, likes, pay-to-view, follows and user lists. Everything is kept in memory;
 * the per-viewer fields (like_status, pay, follow_status) are computed for the caller of each
 * request. Moments come from {@link #publish} (tests use test/feed/moment); payments for locked
 * moments are Payments' deals.
 */
final class Feeds {
    private static final int PAGE_SIZE = 10;
    private static final int NOT_LOGGED_IN = -10000;
    private static final int REFUSED = 10001;

    /** Moments, newest last; target_time is the paging cursor, rising with each moment. */
    private static final List<MomentInfo> MOMENTS = new CopyOnWriteArrayList<>();
    /** moment id -> liker id -> the like's cursor. */
    private static final Map<String, Map<String, Long>> LIKES = new ConcurrentHashMap<>();
    /** The paging cursor of each payment (Payments.DEALS), given when first seen. */
    private static final Map<PayInfo, Long> DEAL_CURSORS = Collections.synchronizedMap(new java.util.IdentityHashMap<>());
    private static final Map<String, List<CommentInfo>> COMMENTS = new ConcurrentHashMap<>();
    /** user id -> id of each user they follow -> the follow's cursor. */
    private static final Map<String, Map<String, Long>> FOLLOWS = new ConcurrentHashMap<>();
    /** Paging cursors: unique, rising, and in milliseconds like the times the app shows. */
    private static final AtomicLong CURSOR = new AtomicLong(System.currentTimeMillis());

    private Feeds() {
    }

    /** Stores a new moment of user and answers it. */
    static MomentInfo publish(UserInfo user, MomentInfo moment) {
        moment.moment_id = "m" + CURSOR.incrementAndGet();
        moment.user_id = user.user_id;
        moment.create_time = System.currentTimeMillis();
        moment.target_time = CURSOR.incrementAndGet();
        MOMENTS.add(moment);
        return moment;
    }

    private static Map<String, Long> follows(String userId) {
        return FOLLOWS.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    private static int pageSize(StubServer.Request r) {
        String size = r.param("pageSize");
        int n = size == null || size.isEmpty() ? 0 : Integer.parseInt(size);
        return n > 0 ? n : PAGE_SIZE;
    }

    private static long since(StubServer.Request r) {
        String since = r.param("since");
        return since == null || since.isEmpty() ? -1 : Long.parseLong(since);
    }

    private static MomentInfo find(String momentId) {
        for (MomentInfo m : MOMENTS) {
            if (m.moment_id.equals(momentId)) {
                return m;
            }
        }
        return null;
    }

    private static UserInfo copy(UserInfo user) {
        return GSON.fromJson(GSON.toJson(user), UserInfo.class);
    }

    /** The user as viewer sees them: counts, call fee, whether viewer follows them; no secrets. */
    static UserInfo view(UserInfo user, UserInfo viewer) {
        UserInfo u = copy(user);
        u.credential = null;
        u.pwd = null;
        u.follows = follows(user.user_id).size();
        u.fans = (int) FOLLOWS.entrySet().stream().filter(e -> e.getValue().containsKey(user.user_id)).count();
        u.moments = (int) MOMENTS.stream().filter(m -> m.user_id.equals(user.user_id)).count();
        u.follow_status = viewer != null && follows(viewer.user_id).containsKey(user.user_id) ? 1 : 0;
        u.live = u.live == null ? new LiveInfo() : u.live;
        u.live.fee_standard = Calls.feeOf(user) * 100; // the app shows hundredths
        return u;
    }

    /** The moment as viewer sees it: author, counts, liked, paid. */
    private static MomentInfo view(MomentInfo moment, UserInfo viewer) {
        MomentInfo m = GSON.fromJson(GSON.toJson(moment), MomentInfo.class);
        UserInfo author = Accounts.USERS.get(moment.user_id);
        m.user = author == null ? null : view(author, viewer);
        Map<String, Long> likes = LIKES.getOrDefault(moment.moment_id, Collections.emptyMap());
        m.like_count = likes.size();
        m.comment_count = COMMENTS.getOrDefault(moment.moment_id, Collections.emptyList()).size();
        m.like_status = viewer != null && likes.containsKey(viewer.user_id) ? 1 : 0;
        List<PayInfo> deals = deals(moment.moment_id);
        m.pay = viewer != null && deals.stream().anyMatch(d -> viewer.user_id.equals(d.user_id)) ? 1 : 0;
        m.reward_money = deals.stream().mapToLong(d -> d.total_fee).sum();
        m.reward = deals.stream().map(d -> d.user_id).distinct().count();
        return m;
    }

    /** One page of the moments that pass filter, newest first, older than since (-1: newest). */
    private static StubServer.Response momentPage(StubServer.Request r, Predicate<MomentInfo> filter) {
        UserInfo viewer = Accounts.caller(r);
        long since = since(r);
        List<MomentInfo> all = new ArrayList<>(MOMENTS);
        Collections.reverse(all);
        List<MomentInfo> page = all.stream()
                .filter(filter)
                .filter(m -> since <= 0 || m.target_time < since)
                .limit(pageSize(r))
                .map(m -> view(m, viewer))
                .collect(Collectors.toList());
        return ok(page);
    }

    private static boolean isMember(UserInfo user) {
        return user != null && user.userType != UserInfo.GUEST;
    }

    static void register() {
        // Page types: the discovery tab reads v1/moment/follows, the follow tab
        // v3/appoint/moment/recommend (the moments of those the caller follows).
        route("v1/moment/follows", r -> momentPage(r, m -> true));
        route("v3/moment/latest", r -> momentPage(r, m -> true));
        route("v3/appoint/moment/recommend", r -> {
            UserInfo caller = Accounts.caller(r);
            Map<String, Long> ids = caller == null ? Collections.emptyMap() : follows(caller.user_id);
            return momentPage(r, m -> ids.containsKey(m.user_id));
        });
        route("v2/moment/follow", r -> {
            UserInfo caller = Accounts.caller(r);
            Map<String, Long> ids = caller == null ? Collections.emptyMap() : follows(caller.user_id);
            return momentPage(r, m -> ids.containsKey(m.user_id));
        });
        route("v1/moment/personal", r -> {
            String userId = r.param("userId");
            return momentPage(r, m -> m.user_id.equals(userId));
        });
        // The caller's orders: the moments they paid to see.
        route("v1/user/order", r -> {
            UserInfo caller = Accounts.caller(r);
            return momentPage(r, m -> caller != null
                    && deals(m.moment_id).stream().anyMatch(d -> caller.user_id.equals(d.user_id)));
        });
        route("v1/moment/likes", r -> {
            String userId = r.param("userId");
            return momentPage(r, m -> LIKES.getOrDefault(m.moment_id, Collections.emptyMap()).containsKey(userId));
        });
        route("v1/moment/detail", r -> {
            MomentInfo m = find(r.param("momentId"));
            return m == null ? fail(REFUSED, "动态不存在") : ok(view(m, Accounts.caller(r)));
        });
        route("v1/moment/like", r -> like(r, true));
        route("v1/moment/unlike", r -> like(r, false));
        route("v1/moment/del", r -> {
            UserInfo caller = Accounts.caller(r);
            Map<?, ?> body = r.json(Map.class);
            MomentInfo m = find(String.valueOf(body.get("moment_id")));
            if (caller == null) {
                return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            if (m == null || !m.user_id.equals(caller.user_id)) {
                return ok(false);
            }
            MOMENTS.remove(m);
            return ok(true);
        });
        route("v1/moment/clear", r -> {
            UserInfo caller = Accounts.caller(r);
            if (caller == null) {
                return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            MOMENTS.removeIf(m -> m.user_id.equals(caller.user_id));
            return ok(true);
        });
        route("v1/moment/like/users", r -> userPage(r, LIKES.getOrDefault(r.param("momentId"), Collections.emptyMap())));
        route("v1/moment/pay/users", r -> {
            Map<String, Long> payers = new ConcurrentHashMap<>();
            for (PayInfo deal : deals(r.param("momentId"))) {
                payers.putIfAbsent(deal.user_id, DEAL_CURSORS.computeIfAbsent(deal, d -> CURSOR.incrementAndGet()));
            }
            return userPage(r, payers);
        });

        route("v1/comment/list", r -> {
            List<CommentInfo> all = new ArrayList<>(COMMENTS.getOrDefault(r.param("momentId"), Collections.emptyList()));
            Collections.reverse(all);
            long since = since(r);
            return ok(all.stream().filter(c -> since <= 0 || c.target_time < since)
                    .limit(pageSize(r)).collect(Collectors.toList()));
        });
        route("v1/comment/post", r -> {
            UserInfo caller = Accounts.caller(r);
            SendCommentInfo body = r.json(SendCommentInfo.class);
            MomentInfo m = body == null ? null : find(body.moment_id);
            if (!isMember(caller)) {
                return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            if (m == null || body.content == null || body.content.trim().isEmpty()) {
                return fail(REFUSED, "评论失败");
            }
            CommentInfo c = new CommentInfo();
            c.comment_id = "c" + CURSOR.incrementAndGet();
            c.moment_id = m.moment_id;
            c.user_id = caller.user_id;
            c.nickname = caller.nickname;
            c.avatar = caller.avatar;
            c.level = caller.level;
            c.gender = caller.gender;
            c.role_id = caller.role_id;
            c.content = body.content;
            UserInfo to = body.des_user_id == null ? null : Accounts.USERS.get(body.des_user_id);
            if (to != null) {
                c.des_user_id = to.user_id;
                c.des_nickname = to.nickname;
            }
            c.create_time = System.currentTimeMillis();
            c.target_time = CURSOR.incrementAndGet();
            COMMENTS.computeIfAbsent(m.moment_id, k -> new CopyOnWriteArrayList<>()).add(c);
            return ok(c);
        });
        route("v1/comment/del", r -> {
            UserInfo caller = Accounts.caller(r);
            DelCommentBean body = r.json(DelCommentBean.class);
            if (caller == null) {
                return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
            }
            List<CommentInfo> list = COMMENTS.getOrDefault(body.moment_id, Collections.emptyList());
            MomentInfo m = find(body.moment_id);
            for (CommentInfo c : list) {
                if (c.comment_id.equals(body.comment_id)) {
                    if (!c.user_id.equals(caller.user_id) && (m == null || !m.user_id.equals(caller.user_id))) {
                        return ok(false);
                    }
                    list.remove(c);
                    return ok(true);
                }
            }
            return ok(false);
        });

        route("v1/user/follow", r -> follow(r, true));
        route("v1/user/unfollow", r -> follow(r, false));
        route("v1/user/follows", r -> userPage(r, follows(r.param("userId"))));
        route("v1/user/fans", r -> {
            String userId = r.param("userId");
            Map<String, Long> fans = new ConcurrentHashMap<>();
            FOLLOWS.forEach((fan, followed) -> {
                Long at = followed.get(userId);
                if (at != null) {
                    fans.put(fan, at);
                }
            });
            return userPage(r, fans);
        });
        route("v1/user/search/no", r -> {
            String no = r.param("userNo");
            UserInfo caller = Accounts.caller(r);
            return ok(Accounts.USERS.values().stream()
                    .filter(u -> u.user_no != null && u.user_no.equals(no) && u.userType != UserInfo.GUEST)
                    .map(u -> view(u, caller)).collect(Collectors.toList()));
        });
        route("v1/user/info/id", r -> {
            UserInfo u = Accounts.USERS.get(r.param("userId"));
            return u == null ? fail(REFUSED, "用户不存在") : ok(view(u, Accounts.caller(r)));
        });
        // Recommendations: members the caller doesn't follow yet, most followed first.
        route("v3/focus/recommend", r -> ok(recommend(Accounts.caller(r), pageSize(r))));
        route("v1/moment/discover", r -> ok(recommend(Accounts.caller(r), pageSize(r))));
        route("v2/homepage/hot", r -> ok(recommend(Accounts.caller(r), pageSize(r))));

        // The video host's list (v1/video/list): the video moments as news items, newest first;
        // the cursor is an item's publishTime, DOWN asks what is newer than it, UP what is older.
        route("v1/video/list", r -> {
            String cursorParam = r.param("cursor");
            long cursor = cursorParam == null || cursorParam.isEmpty() ? -1 : Long.parseLong(cursorParam);
            boolean newer = !"UP".equals(r.param("slipType"));
            List<MomentInfo> all = new ArrayList<>(MOMENTS);
            Collections.reverse(all);
            return loginOk(all.stream()
                    .filter(m -> m.video != null)
                    .filter(m -> cursor <= 0 || (newer ? m.target_time > cursor : m.target_time < cursor))
                    .limit(pageSize(r))
                    .map(Feeds::newsItem)
                    .collect(Collectors.toList()));
        });

        // The video service's details (v1/video/detail): the video moment of the id that the list
        // gave, its clip on the video host; an id of no video moment has no data.
        route("v1/video/detail", r -> {
            MomentInfo moment = MOMENTS.stream()
                    .filter(m -> m.video != null && m.moment_id.equals(r.param("id")))
                    .findFirst().orElse(null);
            if (moment == null) {
                return fail(REFUSED, "视频不存在");
            }
            FineVideoInfo info = new FineVideoInfo();
            info.id = moment.moment_id;
            info.title = moment.content;
            info.summary = moment.content;
            info.duration = moment.video.duration;
            info.publishTime = moment.target_time;
            info.cover = moment.video.cover;
            // The app publishes the clip's full address; a bare key is on the video host.
            String url = moment.video.video_url;
            info.url = url.startsWith("http") ? url : "http://videos.media.example/" + url;
            return loginOk(info);
        });

        // Test-only: a moment of userId (a price makes it pay-to-view).
        route("test/feed/moment", r -> {
            UserInfo user = Accounts.USERS.get(r.param("userId"));
            if (user == null) {
                return fail(REFUSED, "no such user");
            }
            MomentInfo m = new MomentInfo();
            m.content = r.param("content");
            m.status = r.param("price") != null ? MomentInfo.TYPE_REDPACKET : MomentInfo.TYPE_NORMAL;
            m.price = r.param("price") != null ? Long.parseLong(r.param("price")) : 0;
            int images = r.param("images") == null ? 0 : Integer.parseInt(r.param("images"));
            if (images > 0) {
                m.images = new ImageBean();
                m.images.small = new ArrayList<>();
                m.images.big = new ArrayList<>();
                for (int i = 0; i < images; i++) {
                    m.images.small.add(new ImageInfo(120, 120, "moment/" + i + ".png"));
                    m.images.big.add(new ImageInfo(720, 720, "moment/" + i + ".png"));
                }
            }
            return ok(view(publish(user, m), user));
        });
    }

    /** A video moment as the video list tells of it. */
    private static NewsSummaryInfo newsItem(MomentInfo moment) {
        NewsSummaryInfo item = new NewsSummaryInfo();
        item.newsId = moment.moment_id;
        item.layoutType = "VIDEO";
        item.title = moment.content;
        item.summary = moment.content;
        item.createTime = moment.create_time;
        item.publishTime = moment.target_time;
        item.srcLink = moment.video.video_url;
        item.paraMap = new NewsSummaryInfo.ParaMapEntity();
        item.paraMap.duration = moment.video.duration;
        NewsSummaryInfo.NewsImageInfo cover = new NewsSummaryInfo.NewsImageInfo();
        cover.url = moment.video.cover;
        cover.hasVideo = true;
        item.newsImageInfoList = Collections.singletonList(cover);
        return item;
    }

    /** The payments (made through Payments' v2/pay/vir/deal) that unlocked the moment. */
    private static List<PayInfo> deals(String momentId) {
        return Payments.DEALS.stream()
                .filter(d -> d.pay_style == PayInfo.STYLE_MOMENT && momentId != null && momentId.equals(d.moment_id))
                .collect(Collectors.toList());
    }

    /** One page of the users keyed by their cursor, newest first, older than since (-1: newest). */
    private static StubServer.Response userPage(StubServer.Request r, Map<String, Long> cursors) {
        UserInfo viewer = Accounts.caller(r);
        long since = since(r);
        return ok(cursors.entrySet().stream()
                .filter(e -> since <= 0 || e.getValue() < since)
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .limit(pageSize(r))
                .map(e -> {
                    UserInfo u = Accounts.USERS.get(e.getKey());
                    if (u == null) {
                        return null;
                    }
                    UserInfo v = view(u, viewer);
                    v.target_time = e.getValue();
                    return v;
                })
                .filter(u -> u != null)
                .collect(Collectors.toList()));
    }

    private static List<UserInfo> recommend(UserInfo caller, int size) {
        Map<String, Long> followed = caller == null ? Collections.emptyMap() : follows(caller.user_id);
        return Accounts.USERS.values().stream()
                .filter(u -> u.userType != UserInfo.GUEST)
                .filter(u -> caller == null || !u.user_id.equals(caller.user_id))
                .filter(u -> !followed.containsKey(u.user_id))
                .map(u -> view(u, caller))
                .sorted((a, b) -> b.fans - a.fans)
                .limit(size)
                .collect(Collectors.toList());
    }

    private static StubServer.Response like(StubServer.Request r, boolean like) {
        UserInfo caller = Accounts.caller(r);
        Map<?, ?> body = r.json(Map.class);
        MomentInfo m = find(String.valueOf(body.get("moment_id")));
        if (!isMember(caller)) {
            return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (m == null) {
            return ok(false);
        }
        Map<String, Long> likes = LIKES.computeIfAbsent(m.moment_id, k -> new ConcurrentHashMap<>());
        return ok(like ? likes.putIfAbsent(caller.user_id, CURSOR.incrementAndGet()) == null
                : likes.remove(caller.user_id) != null);
    }

    private static StubServer.Response follow(StubServer.Request r, boolean follow) {
        UserInfo caller = Accounts.caller(r);
        UserInfo body = r.json(UserInfo.class);
        if (!isMember(caller)) {
            return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        if (body == null || Accounts.USERS.get(body.user_id) == null || body.user_id.equals(caller.user_id)) {
            return ok(false);
        }
        if (follow) {
            follows(caller.user_id).putIfAbsent(body.user_id, CURSOR.incrementAndGet());
        } else {
            follows(caller.user_id).remove(body.user_id);
        }
        return ok(true);
    }
}
