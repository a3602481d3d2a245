package com.zalleren.shortvideo.server;

import static com.zalleren.shortvideo.server.StubServer.fail;
import static com.zalleren.shortvideo.server.StubServer.ok;
import static com.zalleren.shortvideo.server.StubServer.route;

import com.zalleren.shortvideo.model.entity.ForbidBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;

import java.net.URI;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishing moments: whether the caller may post (a ban, and the daily limit of paid "red
 * packet" moments), and the post itself, whose media must have been uploaded to the file hosts
 * first. A published moment goes into the feeds.
 */
final class Publish {

    static final int NORMAL = MomentInfo.TYPE_NORMAL;
    static final int PAID = MomentInfo.TYPE_REDPACKET;
    /** A paid moment costs this much per photo to view. */
    static final int PRICE_PER_PHOTO = 10;
    static final int PAID_PER_DAY = 3;
    static final int MAX_PHOTOS = 9;

    /** user id -> why they may not post. Only tests set it (test/publish/ban), as an admin would. */
    private static final Map<String, String> BANS = new ConcurrentHashMap<>();
    /** user id -> the days of their paid moments, one entry per moment. */
    private static final Map<String, List<LocalDate>> PAID_DAYS = new ConcurrentHashMap<>();

    private Publish() {
    }

    private static int paidToday(UserInfo user) {
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        return (int) PAID_DAYS.getOrDefault(user.user_id, new CopyOnWriteArrayList<>()).stream()
                .filter(today::equals).count();
    }

    /** What the caller may post of the given kind, with the message to show where not. */
    static ForbidBean postable(UserInfo user, int status) {
        ForbidBean bean = new ForbidBean();
        bean.user_id = user.user_id;
        String ban = BANS.get(user.user_id);
        bean.forbid = ban != null;
        if (ban != null) {
            bean.forbid_code = "POST_BANNED";
            bean.forbid_msg = ban;
        }
        if (status == PAID) {
            bean.pay_moment_cnt = paidToday(user);
            bean.post_desc = "开启后别人需付费查看，每张图片" + PRICE_PER_PHOTO + "金币，每天最多发布" + PAID_PER_DAY + "条";
            if (user.role_id <= 0) {
                bean.limit_code = "NOT_VERIFIED";
                bean.limit_msg = "认证用户才能发布红包照片";
            } else if (bean.pay_moment_cnt >= PAID_PER_DAY) {
                bean.limit_code = "PAID_LIMIT";
                bean.limit_msg = "今天的红包照片已发满" + PAID_PER_DAY + "条";
            }
        }
        return bean;
    }

    /** The object key of a media address: the key itself, or the path of a full URL. */
    private static String key(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        if (address.startsWith("http://") || address.startsWith("https://")) {
            String path = URI.create(address).getPath();
            return path.startsWith("/") ? path.substring(1) : path;
        }
        return address;
    }

    private static boolean uploaded(String address) {
        return Files.has(key(address));
    }

    /** The reason a moment can't be posted, or null. */
    private static String refusal(UserInfo user, MomentInfo moment) {
        List<ImageInfo> photos = moment.images == null || moment.images.big == null ? null : moment.images.big;
        int photoCount = photos == null ? 0 : photos.size();
        boolean hasVideo = moment.video != null;
        if (photoCount == 0 && !hasVideo && (moment.content == null || moment.content.trim().isEmpty())) {
            return "内容不能为空";
        }
        if (photoCount > MAX_PHOTOS) {
            return "最多只能发布" + MAX_PHOTOS + "张图片";
        }
        if (photos != null) {
            for (ImageInfo photo : photos) {
                if (!uploaded(photo.image_url)) {
                    return "图片未上传";
                }
            }
        }
        if (moment.audio != null && !uploaded(moment.audio.audio_url)) {
            return "录音未上传";
        }
        if (hasVideo && (!uploaded(moment.video.video_url) || !uploaded(moment.video.cover))) {
            return "视频或封面未上传";
        }
        if (moment.status == PAID) {
            ForbidBean limit = postable(user, PAID);
            if (limit.limit_msg != null) {
                return limit.limit_msg;
            }
            if (photoCount == 0 || hasVideo) {
                return "红包照片需要图片";
            }
            if (moment.price != (long) photoCount * PRICE_PER_PHOTO) {
                return "价格不正确";
            }
        } else if (moment.status != NORMAL) {
            return "状态不正确";
        } else if (moment.price != 0) {
            return "价格不正确";
        }
        return null;
    }

    static void register() {
        route("v1/moment/post/able", r -> {
            UserInfo user = Accounts.caller(r);
            if (user == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            String status = r.param("status");
            return ok(postable(user, status == null ? NORMAL : Integer.parseInt(status)));
        });

        route("v1/moment/publish", r -> {
            UserInfo user = Accounts.caller(r);
            if (user == null) {
                return fail(-10000, "登录已失效，请重新登录");
            }
            if (BANS.containsKey(user.user_id)) {
                return fail(20101, BANS.get(user.user_id));
            }
            MomentInfo moment = r.json(MomentInfo.class);
            String refusal = refusal(user, moment);
            if (refusal != null) {
                return fail(20102, refusal);
            }
            moment.user = null;
            if (moment.images != null && moment.images.big != null) {
                // As a real backend does: the feeds' grid gets the image host's "-ms" style.
                moment.images.small = new ArrayList<>();
                for (ImageInfo photo : moment.images.big) {
                    String small = photo.image_url + "-ms";
                    moment.images.small.add(new ImageInfo(photo.width, photo.height, small));
                }
            }
            if (moment.status == PAID) {
                PAID_DAYS.computeIfAbsent(user.user_id, k -> new CopyOnWriteArrayList<>())
                        .add(LocalDate.now(ZoneId.systemDefault()));
            }
            Feeds.publish(user, moment);
            return ok(true);
        });

        // Only tests call this: bans a user from posting with a message (none lifts the ban).
        route("test/publish/ban", r -> {
            String userId = String.valueOf(r.param("userId"));
            String message = r.param("message");
            if (message == null || message.isEmpty()) {
                BANS.remove(userId);
            } else {
                BANS.put(userId, message);
            }
            return ok(Accounts.USERS.containsKey(userId));
        });

        // Only tests call this: gives a user a role (a verified account), as an admin would.
        route("test/user/role", r -> {
            UserInfo user = Accounts.USERS.get(String.valueOf(r.param("userId")));
            if (user != null) {
                user.role_id = Integer.parseInt(r.param("roleId"));
            }
            return ok(user != null);
        });
    }
}
