package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.GSON;
import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.CashBean;
import com.zalleren.shortvideo.model.entity.InviteBalance;
import com.zalleren.shortvideo.model.entity.InviteBalanceInfo;
import com.zalleren.shortvideo.model.entity.Label;
import com.zalleren.shortvideo.model.entity.LiveEvaluateInfo;
import com.zalleren.shortvideo.model.entity.LiveInfo;
import com.zalleren.shortvideo.model.entity.OrderDetail;
import com.zalleren.shortvideo.model.entity.ReportInfo;
import com.zalleren.shortvideo.model.entity.ReportReason;
import com.zalleren.shortvideo.model.entity.ReportResult;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VerifyBean;
import com.zalleren.shortvideo.model.entity.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.ToLongFunction;

/**
 * The user centre: labels, the call blacklist and call switch, earnings
 * (transactions, withdrawal after a mobile re-check), invites and their shares, evaluations,
 * reports, verification and the version check. State lives in memory, keyed by user id.
 *
 * Under test/ only tests call: crediting a balance (as a recharge would), recording who invited
 * whom, publishing a new app version, reviewing a verification, and reading what a user has been
 * reported for.
 */
final class UserCenter {

    static final List<String> INDUSTRIES = Arrays.asList("学生", "IT", "金融", "教育", "医疗", "艺术", "自由职业");
    static final List<String> CHARACTERS = Arrays.asList("温柔", "开朗", "安静", "幽默", "知性", "可爱");
    static final String[][] REPORT_CAUSES = {{"1", "色情低俗"}, {"2", "广告骚扰"}, {"3", "政治敏感"},
            {"4", "欺诈骗钱"}, {"5", "违法犯罪"}};

    /** A time-ordered sequence for paging cursors. */
    private static final AtomicLong CLOCK = new AtomicLong(System.currentTimeMillis());
    /** user -> (blocked user -> when). */
    private static final Map<String, Map<String, Long>> BLACKS = new ConcurrentHashMap<>();
    private static final Map<String, List<OrderDetail>> ORDERS = new ConcurrentHashMap<>();
    /** inviter -> invitees' shares. */
    private static final Map<String, List<InviteBalanceInfo>> INVITES = new ConcurrentHashMap<>();
    private static final Map<String, String> INVITER = new ConcurrentHashMap<>();
    private static final Map<String, List<LiveEvaluateInfo>> EVALUATIONS = new ConcurrentHashMap<>();
    private static final Map<String, List<ReportInfo>> REPORTS = new ConcurrentHashMap<>();
    static final Map<String, VerifyBean> VERIFICATIONS = new ConcurrentHashMap<>();
    private static final List<VersionInfo> RELEASES = new CopyOnWriteArrayList<>();

    private UserCenter() {
    }

    private static long now() {
        return CLOCK.incrementAndGet();
    }

    /** The main API's envelope with a boolean result and a message of its own. */
    private static StubServer.Response answer(boolean result, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 10000);
        body.put("message", message);
        body.put("requestStartTime", System.currentTimeMillis());
        body.put("requestEndTime", System.currentTimeMillis());
        body.put("data", data);
        return StubServer.Response.json(body);
    }

    private static StubServer.Response expired() {
        return fail(-10000, "登录已失效，请重新登录");
    }

    /** A copy of a user, so that per-list fields (target_time, follow_status) stay off the account. */
    private static UserInfo copy(UserInfo user) {
        return GSON.fromJson(GSON.toJson(user), UserInfo.class);
    }

    private static int pageSize(StubServer.Request r) {
        int size = r.param("pageSize") == null ? 0 : Integer.parseInt(r.param("pageSize"));
        return size > 0 ? size : 10;
    }

    /**
     * One page of a list, newest first: "DOWN" (or no cursor) starts at the newest, "UP" continues
     * with what is older than the cursor "since".
     */
    static <T> List<T> page(List<T> items, ToLongFunction<T> time, StubServer.Request r) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(time.applyAsLong(b), time.applyAsLong(a)));
        long since = r.param("since") == null ? -1 : Long.parseLong(r.param("since"));
        boolean older = "UP".equals(r.param("slipType")) && since > 0;
        List<T> page = new ArrayList<>();
        for (T item : sorted) {
            if (older && time.applyAsLong(item) >= since) {
                continue;
            }
            if (page.size() == pageSize(r)) {
                break;
            }
            page.add(item);
        }
        return page;
    }

    private static List<UserInfo> users(Map<String, Long> idsByTime) {
        List<UserInfo> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : idsByTime.entrySet()) {
            UserInfo user = Accounts.USERS.get(entry.getKey());
            if (user != null) {
                UserInfo row = copy(user);
                row.target_time = entry.getValue();
                list.add(row);
            }
        }
        return list;
    }

    /** A completed recharge as the user centre records it: a transaction row, and a tenth for whoever invited the user. */
    static void recharged(UserInfo user, long amount) {
        addOrder(user, "充值", amount, 1, "充值");
        String inviter = INVITER.get(user.user_id);
        if (inviter != null) {
            for (InviteBalanceInfo info : INVITES.getOrDefault(inviter, Collections.emptyList())) {
                if (info.user_id.equals(user.user_id)) {
                    info.recharge_sharing += amount / 10;
                }
            }
        }
    }

    private static void addOrder(UserInfo user, String title, long fee, int style, String desc) {
        OrderDetail order = new OrderDetail();
        order.trade_no = "T" + now();
        order.trade_title = title;
        order.total_fee = fee;
        order.fee_reward = fee;
        order.pay_style = style;
        order.style_desc = desc;
        order.in_account_id = user.user_id;
        order.publish_time = System.currentTimeMillis() / 1000L;
        order.target_time = now();
        ORDERS.computeIfAbsent(user.user_id, k -> new CopyOnWriteArrayList<>()).add(order);
    }

    static void register() {
        route("v2/userlabel/pre", r -> {
            Label label = new Label();
            label.industry = INDUSTRIES;
            label.character = CHARACTERS;
            return ok(label);
        });

        route("v2/userlabel/save", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            Map<?, ?> body = r.json(Map.class);
            Object type = body.get("type");
            List<?> labels = body.get("labels") instanceof List ? (List<?>) body.get("labels") : null;
            boolean industry = "INDUSTRY".equals(type);
            List<String> options = industry ? INDUSTRIES : "CHARACTER".equals(type) ? CHARACTERS : null;
            if (options == null || labels == null || labels.isEmpty()
                    || labels.size() > (industry ? 1 : 2) || !options.containsAll(labels)) {
                return fail(20101, "标签不正确");
            }
            if (self.labels == null) {
                self.labels = new Label();
            }
            List<String> chosen = new ArrayList<>();
            for (Object label : labels) {
                chosen.add(String.valueOf(label));
            }
            if (industry) {
                self.labels.industry = chosen;
            } else {
                self.labels.character = chosen;
            }
            return ok(true);
        });

        route("v2/user/live/black", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            Map<?, ?> body = r.json(Map.class);
            String target = String.valueOf(body.get("des_user_id"));
            if (!Accounts.USERS.containsKey(target) || target.equals(self.user_id)) {
                return fail(20006, "用户不存在");
            }
            Map<String, Long> blocked = BLACKS.computeIfAbsent(self.user_id, k -> new ConcurrentHashMap<>());
            if ("0".equals(String.valueOf(body.get("state")))) {
                return ok(blocked.remove(target) != null);
            }
            blocked.putIfAbsent(target, now());
            return ok(true);
        });

        route("v2/user/live/blacks", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            return ok(page(users(BLACKS.getOrDefault(self.user_id, Collections.emptyMap())),
                    u -> u.target_time, r));
        });

        // The call switch: 0 takes calls, 2 does not.
        route("v2/user/live/state", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            Object state = r.json(Map.class).get("state");
            int value = state instanceof Number ? ((Number) state).intValue() : -1;
            if (value != 0 && value != 2) {
                return fail(20102, "状态不正确");
            }
            if (self.live == null) {
                self.live = new LiveInfo();
            }
            self.live.live_status = value;
            return ok(true);
        });

        // The page that the user centre's 推荐 entry opens on the promotion host.
        route("promotion/promotion_app.html", r -> Payments.page("推荐", "<h1>推荐</h1>"));

        route("v2/user/cash/able", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            return self.cash_type == UserInfo.CASHING
                    ? answer(false, "你有一笔提现正在处理中") : answer(true, "success");
        });

        route("v1/user/cash", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            CashBean cash = r.json(CashBean.class);
            if (!Accounts.takeRecheck(self.user_id)) {
                return fail(20201, "请先验证手机号");
            }
            if (self.cash_type == UserInfo.CASHING) {
                return fail(20202, "你有一笔提现正在处理中");
            }
            if (cash.account_id == null || cash.account_id.isEmpty()
                    || cash.account_name == null || cash.account_name.isEmpty()) {
                return fail(20203, "请填写提现账户");
            }
            if (cash.amount <= 0 || cash.amount % 10000 != 0) {
                return fail(20204, "提现金额必须为整百");
            }
            if (self.role_id <= 0 && cash.amount < 20000) {
                return fail(20205, "未认证用户提现金额不能低于200元");
            }
            if (cash.amount > self.total_balance) {
                return fail(20206, "提现金额大于余额");
            }
            self.total_balance -= cash.amount;
            self.total_cashing += cash.amount;
            self.cash_type = UserInfo.CASHING;
            addOrder(self, "提现到支付宝 " + cash.account_id, -cash.amount, 2, "提现");
            return ok(true);
        });

        route("v1/order/history/detail", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            return ok(page(ORDERS.getOrDefault(self.user_id, Collections.emptyList()), o -> o.target_time, r));
        });

        route("v2/user/invites", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            List<InviteBalanceInfo> invites = INVITES.getOrDefault(self.user_id, Collections.emptyList());
            InviteBalance balance = new InviteBalance();
            for (InviteBalanceInfo info : invites) {
                balance.sharing_fee += info.recharge_sharing + info.reward_sharing;
            }
            balance.invite_sharing_infos = page(invites, i -> i.target_time, r);
            return ok(balance);
        });

        route("v2/comment/evaluate", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            Map<?, ?> body = r.json(Map.class);
            String target = String.valueOf(body.get("des_user_id"));
            Object stars = body.get("star_level");
            int level = stars instanceof Number ? ((Number) stars).intValue()
                    : stars == null ? 0 : (int) Double.parseDouble(String.valueOf(stars));
            if (!Accounts.USERS.containsKey(target) || target.equals(self.user_id)) {
                return fail(20006, "用户不存在");
            }
            if (level < 1 || level > 5) {
                return fail(20301, "请选择评分");
            }
            LiveEvaluateInfo info = new LiveEvaluateInfo();
            info.evaluate_id = "E" + now();
            info.user_info = copy(self);
            info.content = body.get("content") == null ? "" : String.valueOf(body.get("content"));
            info.star_level = String.valueOf(level);
            info.create_time = System.currentTimeMillis() / 1000L;
            info.target_time = now();
            EVALUATIONS.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).add(info);
            return ok(true);
        });

        route("v2/comment/evaluations", r -> ok(page(
                EVALUATIONS.getOrDefault(String.valueOf(r.param("userId")), Collections.emptyList()),
                e -> e.target_time, r)));

        route("v2/tipoff/pre", r -> {
            ReportResult result = new ReportResult();
            result.cause_list = new ArrayList<>();
            for (String[] cause : REPORT_CAUSES) {
                ReportReason reason = new ReportReason();
                reason.key = cause[0];
                reason.label = cause[1];
                result.cause_list.add(reason);
            }
            return ok(result);
        });

        route("v2/tipoff/done", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            ReportInfo info = r.json(ReportInfo.class);
            if (info.cause_user_id == null || !Accounts.USERS.containsKey(info.cause_user_id)) {
                return fail(20006, "用户不存在");
            }
            boolean hasCause = info.cause != null && !info.cause.isEmpty();
            if (!hasCause && (info.remark == null || info.remark.isEmpty())) {
                return fail(20401, "请选择举报原因");
            }
            info.user_id = self.user_id;
            REPORTS.computeIfAbsent(info.cause_user_id, k -> new CopyOnWriteArrayList<>()).add(info);
            return ok(true);
        });

        // Verification: 2 to 6 photos and an uploaded video; the user is then under review (-1).
        route("v1/user/auth/freedom", r -> {
            UserInfo self = Accounts.caller(r);
            if (self == null) {
                return expired();
            }
            VerifyBean bean = r.json(VerifyBean.class);
            int photos = bean.images == null || bean.images.big == null ? 0 : bean.images.big.size();
            if (photos < 2 || photos > 6) {
                return fail(20501, "请上传2到6张照片");
            }
            if (bean.video == null || bean.video.video_url == null || bean.video.video_url.isEmpty()) {
                return fail(20502, "请上传认证视频");
            }
            VERIFICATIONS.put(self.user_id, bean);
            self.role_id = -1;
            return ok(true);
        });

        // The newest published release, or null while none is newer than what was shipped.
        route("v1/version", r -> ok(RELEASES.isEmpty() ? null : RELEASES.get(RELEASES.size() - 1)));

        route("test/invite", r -> {
            UserInfo inviter = Accounts.USERS.get(String.valueOf(r.param("inviter")));
            UserInfo invitee = Accounts.USERS.get(String.valueOf(r.param("invitee")));
            if (inviter == null || invitee == null || INVITER.putIfAbsent(invitee.user_id, inviter.user_id) != null) {
                return ok(false);
            }
            InviteBalanceInfo info = new InviteBalanceInfo();
            info.user_id = invitee.user_id;
            info.nickname = invitee.nickname;
            info.avatar = invitee.avatar;
            info.gender = invitee.gender;
            info.role_id = invitee.role_id;
            info.create_time = invitee.create_time;
            info.target_time = now();
            INVITES.computeIfAbsent(inviter.user_id, k -> new CopyOnWriteArrayList<>()).add(info);
            return ok(true);
        });

        route("test/release", r -> {
            VersionInfo info = new VersionInfo();
            info.version = r.param("version");
            info.desc = r.param("desc");
            info.force = Boolean.parseBoolean(r.param("force"));
            info.url = "http://api.videoapp.example/download/" + info.version + ".apk";
            info.time = System.currentTimeMillis() / 1000L;
            RELEASES.add(info);
            return ok(true);
        });

        // The review of a verification, as the operators would do it: approved (role 1) or not (-2).
        route("test/verify", r -> {
            UserInfo user = Accounts.USERS.get(String.valueOf(r.param("userId")));
            if (user == null) {
                return ok(false);
            }
            user.role_id = Boolean.parseBoolean(r.param("approve")) ? 1 : -2;
            return ok(true);
        });

        // Only tests call this: the verification a user submitted, as the operators would read it.
        route("test/verification", r -> ok(VERIFICATIONS.get(String.valueOf(r.param("userId")))));

        route("test/reports", r -> ok(REPORTS.getOrDefault(String.valueOf(r.param("userId")), Collections.emptyList())));
    }
}
