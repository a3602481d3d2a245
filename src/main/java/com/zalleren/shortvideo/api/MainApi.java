/*
 * Declares the main-server endpoints as Retrofit methods. ApiProvider builds the proxy from the
 * main Retrofit, so each path resolves against the HOSTS[0][0] base URL and then passes through
 * HostInterceptor, which may move it to another environment's host. Each method returns a cold
 * RxJava 1 Observable: the request runs when it is subscribed, once per subscription, and Gson
 * parses the JSON response into the named Messages type. Most list calls page with since, slipType
 * and pageSize query values, which are sent unchanged.
 */
package com.zalleren.shortvideo.api;

import com.zalleren.shortvideo.model.entity.Messages;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface MainApi {

    /**
     * Takes no parameters, so the only per-user context it carries is the headers
     * HeaderInterceptor adds.
     */
    @GET(value = "v3/appoint/skill/list")
    rx.Observable<Messages.SKILL_OBJ> getSkillList();

    /**
     * since, queryType and pageSize are primitives, so all three are always present in the query
     * string. Unlike most other feeds, this one takes no slipType.
     */
    @GET(value = "v2/homepage/hot")
    rx.Observable<Messages.MAIN_FEED_OBJ> getMainFeed(@Query(value = "since") long since,
                                              @Query(value = "queryType") int queryType,
                                              @Query(value = "pageSize") int pageSize);

    /**
     * Retrofit leaves a null String query value out of the URL, so a null slipType sends only
     * since and pageSize.
     */
    @GET(value = "v3/moment/latest")
    rx.Observable<Messages.MOMENTS_OBJ> getMoments(@Query(value = "since") long since,
                                           @Query(value = "slipType") String slipType,
                                           @Query(value = "pageSize") int pageSize);

    /**
     * skill is an extra String filter; like slipType, passing null omits it from the query.
     */
    @GET(value = "v3/appoint/rank")
    rx.Observable<Messages.APPOINTS_OBJ> getAppointRank(@Query(value = "since") long since,
                                                @Query(value = "slipType") String slipType,
                                                @Query(value = "skill") String skill,
                                                @Query(value = "pageSize") int pageSize);

    /**
     * getReceivedOrders takes the same five parameters in the same order and differs only in the
     * path ending, send versus receive.
     */
    @GET(value = "v3/appoint/user/orders/send")
    rx.Observable<Messages.APPOINTS_ORDERS_OBJ> getSentOrders(@Query(value = "since") long since,
                                                      @Query(value = "slipType") String slipType,
                                                      @Query(value = "userId") String userId,
                                                      @Query(value = "status") String status,
                                                      @Query(value = "pageSize") int pageSize);

    /**
     * Single lookup by orderId, parsed into the singular APPOINTS_ORDER_OBJ rather than the list
     * type used by the order lists.
     */
    @GET(value = "v3/appoint/user/order/id")
    rx.Observable<Messages.APPOINTS_ORDER_OBJ> getOrder(@Query(value = "orderId") String orderId);

    /**
     * Sends an explicit userId query value in addition to the userId header that HeaderInterceptor
     * adds to every request.
     */
    @GET(value = "v3/focus/recommend")
    rx.Observable<Messages.USERS_OBJ> getFocusRecommend(@Query(value = "userId") String userId,
                                                @Query(value = "pageSize") int pageSize);

    /**
     * Gson serializes the map into a JSON object body whose keys become the request field names.
     * Retrofit rejects a null body argument with an exception before anything is sent.
     */
    @POST(value = "v3/homepage/near")
    rx.Observable<Messages.NEARBY_OBJ> getNearbyUsers(@Body Map<String, Object> params);

    /**
     * Returns the same REASONS_OBJ shape as the other reason lists, each of which is fetched from
     * its own path.
     */
    @GET(value = "v3/appoint/user/order/cannel/reasons")
    rx.Observable<Messages.REASONS_OBJ> getCancelReasons();

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of the base
     * URL's path. Because the base URL ends right at the host, the resulting URL is the same
     * either way.
     */
    @GET(value = "/v1/video/moment/latest")
    rx.Observable<Messages.MOMENTS_OBJ> getVideoMoments(@Query(value = "since") long since,
                                                @Query(value = "slipType") String slipType,
                                                @Query(value = "pageSize") int pageSize);

    /**
     * Uses the standard paging values plus momentId, which comes second in the argument list.
     */
    @GET(value = "v1/comment/list")
    rx.Observable<Messages.COMMENTS_OBJ> getComments(@Query(value = "since") long since,
                                             @Query(value = "momentId") String momentId,
                                             @Query(value = "slipType") String slipType,
                                             @Query(value = "pageSize") int pageSize);

    @GET(value = "v3/appoint/user/orders/receive")
    rx.Observable<Messages.APPOINTS_ORDERS_OBJ> getReceivedOrders(@Query(value = "since") long since,
                                                          @Query(value = "slipType") String slipType,
                                                          @Query(value = "userId") String userId,
                                                          @Query(value = "status") String status,
                                                          @Query(value = "pageSize") int pageSize);

    @GET(value = "v2/userlabel/pre")
    rx.Observable<Messages.LABEL_OBJ> getUserLabels(@Query(value = "userId") String userId);

    /**
     * Sent as a POST with a JSON body built from the string map; clearMoments uses the same shape.
     */
    @POST(value = "v1/moment/del")
    rx.Observable<Messages.BOOL_OBJ> deleteMoment(@Body Map<String, String> params);

    @GET(value = "v3/appoint/user/money/back/reasons")
    rx.Observable<Messages.REASONS_OBJ> getMoneyBackReasons();

    @GET(value = "v2/user/live/blacks")
    rx.Observable<Messages.USERS_OBJ> getBlacklist(@Query(value = "since") long since,
                                           @Query(value = "slipType") String slipType,
                                           @Query(value = "pageSize") int pageSize);

    /**
     * getMomentPayers takes the same four parameters in the same order; only the path differs.
     */
    @GET(value = "v1/moment/like/users")
    rx.Observable<Messages.USERS_OBJ> getMomentLikers(@Query(value = "since") long since,
                                              @Query(value = "momentId") String momentId,
                                              @Query(value = "slipType") String slipType,
                                              @Query(value = "pageSize") int pageSize);

    @GET(value = "v1/moment/detail")
    rx.Observable<Messages.MOMENT_OBJ> getMomentDetail(@Query(value = "momentId") String momentId);

    @POST(value = "v1/moment/clear")
    rx.Observable<Messages.BOOL_OBJ> clearMoments(@Body Map<String, String> params);

    @GET(value = "v3/appoint/user/order/reject/reasons")
    rx.Observable<Messages.REASONS_OBJ> getRejectReasons();

    @GET(value = "v2/user/invites")
    rx.Observable<Messages.INVITE_OBJ> getInvites(@Query(value = "since") long since,
                                          @Query(value = "slipType") String slipType,
                                          @Query(value = "pageSize") int pageSize);

    @GET(value = "v1/moment/pay/users")
    rx.Observable<Messages.USERS_OBJ> getMomentPayers(@Query(value = "since") long since,
                                              @Query(value = "momentId") String momentId,
                                              @Query(value = "slipType") String slipType,
                                              @Query(value = "pageSize") int pageSize);

    @GET(value = "v3/appoint/user/order/back/reasons")
    rx.Observable<Messages.REASONS_OBJ> getOrderBackReasons();

    @GET(value = "v3/appoint/recommend")
    rx.Observable<Messages.APPOINTS_OBJ> getRecommendedAppoints(@Query(value = "since") long since,
                                                        @Query(value = "slipType") String slipType,
                                                        @Query(value = "pageSize") int pageSize);

    /**
     * userId comes before slipType here, whereas getLikedMoments, getUserFollows and getUserFans
     * take it after slipType.
     */
    @GET(value = "v1/moment/personal")
    rx.Observable<Messages.MOMENTS_OBJ> getPersonalMoments(@Query(value = "since") long since,
                                                   @Query(value = "userId") String userId,
                                                   @Query(value = "slipType") String slipType,
                                                   @Query(value = "pageSize") int pageSize);

    @GET(value = "v2/im/msg/gifts")
    rx.Observable<Messages.GIFTS_OBJ> getGifts();

    @GET(value = "v3/appoint/latest")
    rx.Observable<Messages.APPOINTS_OBJ> getAppointFeed(@Query(value = "since") long since,
                                                @Query(value = "slipType") String slipType,
                                                @Query(value = "pageSize") int pageSize);

    /**
     * getUserFans takes the same four parameters in the same order, so swapping the two calls
     * still compiles.
     */
    @GET(value = "v1/user/follows")
    rx.Observable<Messages.USERS_OBJ> getUserFollows(@Query(value = "since") long since,
                                             @Query(value = "slipType") String slipType,
                                             @Query(value = "userId") String userId,
                                             @Query(value = "pageSize") int pageSize);

    /**
     * Parsed as DETAIL_OBJ rather than one of the list types the other paged calls use.
     */
    @GET(value = "v1/order/history/detail")
    rx.Observable<Messages.DETAIL_OBJ> getOrderHistory(@Query(value = "since") long since,
                                               @Query(value = "slipType") String slipType,
                                               @Query(value = "pageSize") int pageSize);

    @GET(value = "v1/moment/likes")
    rx.Observable<Messages.MOMENTS_OBJ> getLikedMoments(@Query(value = "since") long since,
                                                @Query(value = "slipType") String slipType,
                                                @Query(value = "userId") String userId,
                                                @Query(value = "pageSize") int pageSize);

    /**
     * getFollowMoments and getFollowMomentsV2 use different paths and versions but share their
     * parameters and the MOMENTS_OBJ result.
     */
    @GET(value = "v1/moment/follows")
    rx.Observable<Messages.MOMENTS_OBJ> getFollowMoments(@Query(value = "since") long since,
                                                 @Query(value = "slipType") String slipType,
                                                 @Query(value = "pageSize") int pageSize);

    @GET(value = "v1/user/fans")
    rx.Observable<Messages.USERS_OBJ> getUserFans(@Query(value = "since") long since,
                                          @Query(value = "slipType") String slipType,
                                          @Query(value = "userId") String userId,
                                          @Query(value = "pageSize") int pageSize);

    @GET(value = "v2/moment/follow")
    rx.Observable<Messages.MOMENTS_OBJ> getFollowMomentsV2(@Query(value = "since") long since,
                                                   @Query(value = "slipType") String slipType,
                                                   @Query(value = "pageSize") int pageSize);

    @GET(value = "v3/appoint/moment/recommend")
    rx.Observable<Messages.MOMENTS_OBJ> getRecommendedAppointMoments(@Query(value = "since") long since,
                                                             @Query(value = "slipType") String slipType,
                                                             @Query(value = "pageSize") int pageSize);

    /**
     * Parsed as USERS_OBJ even though its path is under v1/moment.
     */
    @GET(value = "v1/moment/discover")
    rx.Observable<Messages.USERS_OBJ> getDiscoverUsers(@Query(value = "since") long since,
                                               @Query(value = "slipType") String slipType,
                                               @Query(value = "pageSize") int pageSize);

    @GET(value = "v1/user/income")
    rx.Observable<Messages.MOMENTS_OBJ> getIncome(@Query(value = "since") long since,
                                         @Query(value = "slipType") String slipType,
                                         @Query(value = "pageSize") int pageSize);

    /**
     * Uses the same paging values as getIncome and is also parsed as MOMENTS_OBJ.
     */
    @GET(value = "v1/user/order")
    rx.Observable<Messages.MOMENTS_OBJ> getUserOrders(@Query(value = "since") long since,
                                             @Query(value = "slipType") String slipType,
                                             @Query(value = "pageSize") int pageSize);

}
