/*
 * Response envelopes for network calls. Each capitalised nested class fixes the type arguments of
 * one of three generic shapes, so that concrete class keeps them in its superclass signature and a
 * parser can read them to build the typed payload. BaseModel wraps the payload in BaseData,
 * LoginBaseModel puts it directly in data, and RespInfo does the same but has no requestId. Every
 * shape also carries message, code, request timing and an attached value typed by its second
 * argument.
 */
package com.zalleren.shortvideo.model.entity;

import com.zalleren.shortvideo.call.bean.RandomInfo;

import java.util.List;

/**
 * 网络请求返回一类消息的封装，可作为泛型M
 */

public abstract class Messages {

    public static class USER_OBJ extends BaseModel<UserInfo, Object> {
    }

    public static class ALI_TOKEN_OBJ extends BaseModel<AliStsToken, Object> {
    }

    public static class LOGIN_USER_OBJ extends LoginBaseModel<UserInfo, Object> {
    }

    public static class LOGIN_BOOL_OBJ extends LoginBaseModel<Boolean, Object> {
    }

    public static class LOGIN_BOOL_STR extends LoginBaseModel<Boolean, String> {
    }

    public static class INVITE_OBJ extends BaseModel<InviteBalance, Object> {
    }

    public static class GIFTS_OBJ extends BaseModel<List<GiftInfo>, Object> {
    }

    /**
     * General envelope: callers read the payload at data.result, not at data. A types the attached
     * field, and every BaseModel subclass here sets it to Object.
     */
    public static class BaseModel<T, A> {
        public String message;
        public int code;
        public String requestId;
        public long requestStartTime;
        public long requestEndTime;
        public BaseData<T> data;
        public A attached;
    }

    /**
     * Inner layer of BaseModel: result holds the typed payload, and user holds a UserInfo next to
     * it whatever the payload type is.
     */
    public static class BaseData<T> {
        public T result;
        public UserInfo user;
    }

    /**
     * Flat envelope: data is the payload itself, with no result or user layer. LOGIN_BOOL_STR is
     * the only subclass that types attached as String.
     */
    public static class LoginBaseModel<T, A> {
        public String message;
        public int code;
        public String requestId;
        public long requestStartTime;
        public long requestEndTime;
        public T data;
        public A attached;
    }

    public static class ORDER_OBJ extends BaseModel<OrderInfo, Object> {
    }

    public static class DOMAIN_OBJ extends BaseModel<DomainInfo, Object> {
    }

    public static class DETAIL_OBJ extends BaseModel<List<OrderDetail>, Object> {
    }

    public static class COMMENTS_OBJ extends BaseModel<List<CommentInfo>, Object> {
    }

    public static class COMMENT_OBJ extends BaseModel<CommentInfo, Object> {
    }

    public static class MOMENTS_OBJ extends BaseModel<List<MomentInfo>, Object> {
    }

    public static class MAIN_FEED_OBJ extends BaseModel<MainFeedBean, Object> {
    }


    public static class MOMENT_OBJ extends BaseModel<MomentInfo, Object> {
    }

    public static class FORBID_OBJ extends BaseModel<ForbidBean, Object> {
    }

    public static class APPOINTS_OBJ extends BaseModel<List<AppointShowInfo>, Object> {
    }

    public static class APPOINTS_APPOINT_CG_OBJ extends BaseModel<List<AppointCategoryInfo>, Object> {
    }


    public static class REASONS_OBJ extends BaseModel<List<ReportReason>, Object> {
    }

    public static class REPORT_OBJ extends BaseModel<ReportResult, Object> {
    }

    public static class APPOINTS_ORDERS_OBJ extends BaseModel<List<AppointOrder>, Object> {
    }

    public static class APPOINTS_ORDER_OBJ extends BaseModel<AppointOrder, Object> {
    }

    public static class RANK_OBJ extends BaseModel<List<RankInfo>, Object> {
    }

    public static class SKILLS_OBJ extends BaseModel<List<UserAppointInfo>, Object> {
    }

    public static class SKILL_OBJ extends BaseModel<List<AppointType>, Object> {
    }

    public static class RANDOM_OBJ extends BaseModel<RandomInfo, Object> {
    }

    public static class LABEL_OBJ extends BaseModel<Label, Object> {
    }

    public static class EVALUATION_OBJ extends BaseModel<List<LiveEvaluateInfo>, Object> {
    }

    public static class STR_OBJ extends BaseModel<String, Object> {
    }

    public static class BOOL_OBJ extends BaseModel<Boolean, Object> {
    }

    public static class USERS_OBJ extends BaseModel<List<UserInfo>, Object> {
    }

    public static class NEARBY_OBJ extends BaseModel<List<NearbyUserInfo>, Object> {
    }

    public static class VER_OBJ extends BaseModel<VersionInfo, Object> {
    }

    /**
     * Same flat shape as LoginBaseModel but without requestId; the two video responses below use
     * it.
     */
    public static class RespInfo<D, A>
    {
        public String message;
        public int code;
        public long requestStartTime;
        public long requestEndTime;
        public D data;
        public A attached;
    }

    public static class VIDEO_LIST_FINE extends RespInfo<List<NewsSummaryInfo>, Object> {
    }

    public static class VIDEO_INFO_FINE extends RespInfo<FineVideoInfo, Object> {
    }

}
