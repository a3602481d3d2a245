/*
 * Declares the HTTP endpoints the app calls through Retrofit, each method mapping one path to an
 * rx Observable of a Messages response type. Parameters marked @Query are added to the URL's query
 * string, and @Body parameters are serialized into the request body by the converter of the
 * Retrofit instance that builds this interface. A request is sent only when its returned
 * Observable is subscribed, as EventLogger does with submitLog on the io scheduler.
 */
package com.zalleren.shortvideo.api;

import com.zalleren.shortvideo.call.bean.RandomSelection;
import com.zalleren.shortvideo.model.entity.BindMobileBody;
import com.zalleren.shortvideo.model.entity.CashBean;
import com.zalleren.shortvideo.model.entity.DelCommentBean;
import com.zalleren.shortvideo.model.entity.EventCollection;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.ReportInfo;
import com.zalleren.shortvideo.model.entity.SendCommentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VerifyBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import java.util.Map;

public interface ApiService {

    /**
     * Paths without a leading slash are resolved relative to the Retrofit base URL and keep any
     * path segment that URL contains.
     */
    @GET(value = "v1/version")
    Observable<Messages.VER_OBJ> getVersion();

    @GET(value = "v1/domain/info")
    Observable<Messages.DOMAIN_OBJ> getDomainInfo();

    @GET(value = "v1/user/info")
    Observable<Messages.USER_OBJ> getUserInfo();

    @POST(value = "v1/user/info/update")
    Observable<Messages.BOOL_OBJ> updateUserInfo(@Body UserInfo info);

    /**
     * Query values are sent in their string form, and a null value is left out of the URL.
     */
    @GET(value = "v1/user/search/no")
    Observable<Messages.USERS_OBJ> searchUserByNo(@Query(value = "userNo") String userNo);

    /**
     * A Map body becomes one object whose keys are the map's keys, so callers choose the field
     * names.
     */
    @POST(value = "v1/user/exist/nickname")
    Observable<Messages.BOOL_OBJ> checkNicknameExist(@Body Map<String, String> nicknameObj);

    @GET(value = "v2/user/cash/able")
    Observable<Messages.BOOL_OBJ> checkCashAble();

    @POST(value = "v1/user/cash")
    Observable<Messages.BOOL_OBJ> withdrawCash(@Body CashBean cash);

    @GET(value = "v1/auth/token")
    Observable<Messages.ALI_TOKEN_OBJ> getAliToken();

    /**
     * check goes into the query string as true or false.
     */
    @GET(value = "v1/user/mobile/code")
    Observable<Messages.BOOL_OBJ> requestMobileCode(@Query("mobile") String mobile, @Query("check") boolean check);

    @POST(value = "v1/user/mobile/bind")
    Observable<Messages.BOOL_OBJ> bindMobile(@Body BindMobileBody obj);

    @POST(value = "v2/user/mobile/verify")
    Observable<Messages.BOOL_OBJ> verifyMobile(@Body BindMobileBody obj);

    @POST(value = "v1/user/follow")
    Observable<Messages.BOOL_OBJ> followUser(@Body UserInfo info);

    @POST(value = "v1/user/unfollow")
    Observable<Messages.BOOL_OBJ> unfollowUser(@Body UserInfo info);

    @GET(value = "v1/user/info/id")
    Observable<Messages.USER_OBJ> getUserById(@Query("userId") String userId);

    @POST(value = "v1/user/auth/freedom")
    Observable<Messages.BOOL_OBJ> submitAuth(@Body VerifyBean authBean);

    @GET(value = "v1/im/user/token")
    Observable<Messages.STR_OBJ> getImUserToken();

    @GET(value = "v2/signaling/token")
    Observable<Messages.STR_OBJ> getSignalingToken();

    @POST(value = "v2/im/call/random")
    Observable<Messages.STR_OBJ> startRandomCall(@Body RandomSelection rs);

    @GET(value = "v2/im/random/call/info")
    Observable<Messages.RANDOM_OBJ> getRandomCallInfo();

    /**
     * The generic types of these map bodies limit only the values callers may put in; the field
     * names still come from the caller.
     */
    @POST(value = "v2/call/random/count/add")
    Observable<Messages.BOOL_OBJ> addRandomCallCount(@Body Map<String, Integer> reqs);

    @POST(value = "v2/im/msg/callback")
    Observable<Messages.STR_OBJ> imMessageCallback(@Body Map<String, String> imObj);

    @GET(value = "v2/tipoff/pre")
    Observable<Messages.REPORT_OBJ> getReportPre(@Query("userId") String userId);

    @POST(value = "v2/tipoff/done")
    Observable<Messages.BOOL_OBJ> submitReport(@Body ReportInfo repObj);

    @POST(value = "v2/user/live/state")
    Observable<Messages.BOOL_OBJ> updateLiveState(@Body Map<String, Object> live);

    @POST(value = "v2/user/live/black")
    Observable<Messages.BOOL_OBJ> addLiveBlack(@Body Map<String, String> live);

    @POST(value = "v1/pay/gift")
    Observable<Messages.BOOL_OBJ> payGift(@Body Map<String, String> gift);

    @POST(value = "v2/pay/vir/deal")
    Observable<Messages.BOOL_OBJ> payVirtualDeal(@Body PayInfo payInfo);

    @GET(value = "v2/im/gift/history")
    Observable<Messages.GIFTS_OBJ> getGiftHistory(@Query("desUserId") String desUserId);

    @POST(value = "v1/comment/post")
    Observable<Messages.COMMENT_OBJ> postComment(@Body SendCommentInfo comment);

    @POST(value = "v1/comment/del")
    Observable<Messages.BOOL_OBJ> deleteComment(@Body DelCommentBean params);

    /**
     * All four values go in the query string in this order; a null userId or slipType is dropped
     * from the URL, while since and pageSize, being primitives, are always sent.
     */
    @GET(value = "v2/comment/evaluations")
    Observable<Messages.EVALUATION_OBJ> getEvaluations(@Query("since") long since, @Query("userId") String userId, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @POST(value = "v2/comment/evaluate")
    Observable<Messages.BOOL_OBJ> evaluateComment(@Body Map<String, Object> params);

    @POST(value = "v2/notice/report")
    Observable<Messages.BOOL_OBJ> reportNotice(@Body Map<String, Object> params);

    @POST(value = "v2/notice/report/logout")
    Observable<Messages.BOOL_OBJ> reportLogout(@Body Map<String, String> params);

    @POST(value = "v1/moment/publish")
    Observable<Messages.BOOL_OBJ> publishMoment(@Body MomentInfo momentInfo);

    @POST(value = "v1/moment/like")
    Observable<Messages.BOOL_OBJ> likeMoment(@Body Map<String, String> params);

    @POST(value = "v1/moment/unlike")
    Observable<Messages.BOOL_OBJ> unlikeMoment(@Body Map<String, String> params);

    @GET(value = "v1/moment/post/able")
    Observable<Messages.FORBID_OBJ> checkMomentPostable(@Query("status") int status);

    @GET(value = "v3/appoint/user/skills")
    Observable<Messages.SKILLS_OBJ> getSkills();

    @GET(value = "v3/appoint/user/skills/id")
    Observable<Messages.SKILLS_OBJ> getSkillsById(@Query("userId") String userId);

    /**
     * These order calls all take a map body and return a STR_OBJ; their paths differ only in the
     * last segment, which is used as written.
     */
    @POST(value = "v3/appoint/user/order/create")
    Observable<Messages.STR_OBJ> createOrder(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/cannel")
    Observable<Messages.STR_OBJ> cancelOrder(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/confirm")
    Observable<Messages.STR_OBJ> confirmOrder(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/reject")
    Observable<Messages.STR_OBJ> rejectOrder(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/finish")
    Observable<Messages.STR_OBJ> finishOrder(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/back/apply")
    Observable<Messages.STR_OBJ> applyOrderBack(@Body Map<String, String> params);

    @POST(value = "v3/appoint/user/order/back")
    Observable<Messages.STR_OBJ> orderBack(@Body Map<String, String> params);

    @POST(value = "v2/userlabel/save")
    Observable<Messages.BOOL_OBJ> saveUserLabel(@Body Map<String, Object> params);
    
    @POST(value = "v3/appoint/user/skill/apply")
    Observable<Messages.BOOL_OBJ> applySkill(@Body Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * the base URL has. EventLogger deletes the uploaded file only when the response's data is
     * true.
     */
    @POST(value = "/v1/log/submit")
    Observable<Messages.LOGIN_BOOL_OBJ> submitLog(@Body EventCollection eventCollection);
}
