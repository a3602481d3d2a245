/*
 * Presenter for a single moment's detail screen: it posts and deletes comments, toggles the like,
 * pays the moment's price, and loads comment pages, likers and payers, writing results to the
 * view. Every request sits in a fixed slot of a Subscription array, and each method unsubscribes
 * its slot before starting a new request, so at most one request of each kind is live. When built
 * with a null moment it fetches the moment by the id the view supplies. The other methods read
 * fields of moment directly, so they need a non-null moment first. reload() tears everything down
 * and must be the last call.
 */
package com.zalleren.shortvideo.ui.feed.presenter;

import android.content.Context;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.ApiService;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.CommentInfo;
import com.zalleren.shortvideo.model.entity.DelCommentBean;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.PayInfo;
import com.zalleren.shortvideo.model.entity.SendCommentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.pay.WxPayHelper;
import com.zalleren.shortvideo.ui.feed.contract.MomentDetailContract;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;

public class MomentDetailPresenter implements MomentDetailContract
        .MomentDetailPresenter  {

    /**
     * Holds one request per slot; assigning a new subscription without first unsubscribing would
     * leave the earlier request running and able to call the view later.
     */
    private final Subscription[] disposables;
    /**
     * Shared state: the comment and like callbacks change comment_count, like_status and
     * like_count on this object in place, so anything else holding the same instance sees those
     * changes.
     */
    private MomentInfo moment;
    private MomentDetailContract.MomentDetailView view ;
    private final WxPayHelper payHelper;
    private  Context context;

    /**
     * Registers itself on the view first so the view can call back immediately; if moment is null
     * the view must already be able to answer getMomentId().
     */
    public MomentDetailPresenter(Context context,MomentDetailContract.MomentDetailView view ,
                                 MomentInfo moment) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        // Slots: 0 comment paging, 1 like, 2 post-payment refetch, 3 comment post, 4 likers, 5
        // comment delete, 6 payment, 7 user list, 8 initial moment fetch.
        this.disposables = new Subscription[9];
        this.moment = moment;
        this.payHelper = new WxPayHelper(context);
        if (moment == null) {
            loadMoment(view.getMomentId());
        }
    }

    /**
     * Fetches the moment by id. A full result is stored in the moment field and pushed to the
     * view; a response whose data or result is null shows the server error, and a null response
     * shows the network error.
     */
    private void loadMoment(String momentId) {
        // This request is kept in slot 8, so reload() cancels it.
        disposables[8] = ApiProvider.getMainApi().getMomentDetail(momentId)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.MOMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.MOMENT_OBJ momentInfoObj, int errorCode) {
                        if (momentInfoObj != null) {

                            if (momentInfoObj.data != null && momentInfoObj.data.result != null) {
                                moment = momentInfoObj.data.result;
                                view.updateMoment(momentInfoObj.data.result);
                                view.showEmpty();
                            } else view.showError(context.getString(R.string.server_error_msg));

                        } else view.showError(context.getString(R.string.network_error_msg));
                    }

                });
    }


    /**
     * Deletes the given comment, not sends one: it builds a DelCommentBean from the comment's id
     * and author, the loaded moment's id and the current user, then posts it in slot 5. Only a
     * true result counts as success; it lowers comment_count and hands the comment back through
     * view.showComment.
     */
    @Override
    public void sendComment(final CommentInfo comment) {

        view.setLoading(true,"正在删除...");

        // Cancelling an earlier pending delete keeps two results from both decrementing
        // comment_count.
        RxTransformers.unsubscribe(disposables[5]);

        DelCommentBean commentBean = new DelCommentBean();
        commentBean.comment_id = comment.comment_id;
        commentBean.des_user_id = comment.user_id;
        commentBean.moment_id = moment.moment_id;
        commentBean.user_id = AccountManager.getCurrentUser().user_id;

        disposables[5] = ApiProvider.getUserApi()
                .deleteComment(commentBean)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ resultBeanObj, int errorCode) {
                        view.setLoading(false,"");
                        if (resultBeanObj != null) {

                            // result is a Boolean that may be null, so it is null-checked before
                            // being unboxed; a null or false result is treated as failure.
                            if(resultBeanObj.data != null && resultBeanObj.data.result != null &&
                                    resultBeanObj.data.result
                                    ){
                                view.showError("删除成功");
                                moment.comment_count--;
                                view.showComment(comment);
                            }else view.showError("删除失败");
                        }else view.showError(context.getString(R.string.server_error_msg));
                    }
                });
    }

    /**
     * Posts a new comment with content addressed to desUserId, tracked in slot 3. On success the
     * server's comment object is filled with the current user's profile and the given arguments,
     * comment_count is raised by one, and the comment goes to view.updateComment.
     */
    @Override
    public void reportComment(final String content, final String desUserId, final String
            desNickname) {
        view.setLoading(true,"正在发送...");

        SendCommentInfo commentInfo = new SendCommentInfo();
        commentInfo.content = content;
        commentInfo.des_user_id = desUserId;
        commentInfo.moment_id = moment.moment_id;
        // Maps moment status to the comment's moment_type: status 1 gives 1, any other status (for
        // example 0 or 3) gives 2.
        commentInfo.moment_type = moment.status != 1?2:1;
        //cancel pre send if exist
        RxTransformers.unsubscribe(disposables[3]);

        //send network request
        disposables[3] = ApiProvider.getUserApi()
                .postComment(commentInfo)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.COMMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.COMMENT_OBJ commentInfo, int errorCode) {
                        view.setLoading(false,"");
                        if (commentInfo != null) {

                            if (commentInfo.data != null) {

                                // The server result is completed locally so the view can show it
                                // without another fetch; create_time uses the device clock in
                                // milliseconds.
                                if (commentInfo.data.result != null) {
                                    moment.comment_count++;
                                    UserInfo user = AccountManager.getCurrentUser();

                                    commentInfo.data.result.nickname = user.nickname;
                                    commentInfo.data.result.user_id = user.user_id;
                                    commentInfo.data.result.content = content;
                                    commentInfo.data.result.role_id = user.role_id;
                                    commentInfo.data.result.gender = user.gender;
                                    commentInfo.data.result.avatar = user.avatar;
                                    commentInfo.data.result.des_user_id = desUserId;
                                    commentInfo.data.result.des_nickname = desNickname;
                                    commentInfo.data.result.create_time = System.currentTimeMillis();

                                    view.updateComment(commentInfo.data.result);
                                    view.showError("发送成功");
                                } else {
                                    view.showError(commentInfo.message);
                                }
                            } else view.showError(commentInfo.message);
                        } else {
                            view.showError(context.getString(R.string.server_error_msg));
                        }
                    }
                });

    }



    /**
     * liked is the moment's current state: true sends unlikeMoment, false sends likeMoment, in
     * slot 1. The moment is changed only after the server returns true. Example: liked true with
     * like_count 5 gives like_status 0 and like_count 4.
     */
    @Override
    public void likeMoment(final boolean liked) {
        view.setLoading(true,"请稍后...");
        RxTransformers.unsubscribe(disposables[1]);

        ApiService like = ApiProvider.getUserApi();

        HashMap<String, String> params = new HashMap<>();
        params.put("moment_id", moment.moment_id);
        params.put("user_id", AccountManager.getCurrentUser().user_id);
        params.put("des_user_id", moment.user_id);

        Observable<Messages.BOOL_OBJ> observable;
        if (liked)
            observable = like.unlikeMoment(params);
        else
            observable = like.likeMoment(params);

        disposables[1] = observable.compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ resultBean, int
                            errorCode) {
                        view.setLoading(false,"");
                        if (resultBean !=null && resultBean.data != null && resultBean.data
                                .result != null) {
                            if(resultBean.data.result){
                                // Flipping both fields here keeps status and count consistent: a
                                // like gives status 1 and count +1, an unlike gives status 0 and
                                // count -1.
                                moment.like_status = liked?0:1;
                                moment.like_count +=(liked?-1:1);
                                //need update like status
                                view.showCommentCount(moment.like_status);
                                view.showError("点赞成功");
                            }else view.showError("点赞失败");
                        } else {
                            // With no usable result the moment is left unchanged; error code 104
                            // shows the server error text and every other code shows the network
                            // error text.
                            switch (errorCode) {
                                //do not update ui
                                case 104:
                                    view.showError(context.getString(R.string.server_error_msg));
                                    break;

                                //do not update ui
                                default:
                                    view.showError(context.getString(R.string.network_error_msg));

                            }
                        }
                    }
                });
    }

    /**
     * Pays the moment's price, not loads it: it sends a virtual deal from the current user to the
     * moment's author (read from moment.user, so that must be non-null) in slot 6. On a true
     * result the loading indicator stays on and onPaySuccess refetches; every other outcome hides
     * it and shows a message.
     */
    @Override
    public void loadMoment() {

        view.setLoading(true,"正在支付...");
        RxTransformers.unsubscribe(disposables[6]);

        PayInfo virtualOrderInfo = new PayInfo();
        virtualOrderInfo.content = context.getString(R.string.desc_red_packet);
        virtualOrderInfo.des_user_id = moment.user.user_id;
        virtualOrderInfo.user_id = AccountManager.getCurrentUser().user_id;
        virtualOrderInfo.moment_id = moment.moment_id;
        virtualOrderInfo.pay_style = 1;
        virtualOrderInfo.pay_type = 3;
        virtualOrderInfo.total_fee = moment.price;

        disposables[6] = ApiProvider.getUserApi()
                .payVirtualDeal(virtualOrderInfo).compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ payStatusObj, int errorCode) {
                        if (payStatusObj != null) {

                            if (payStatusObj.data != null && payStatusObj.data.result != null &&
                                    payStatusObj.data.result
                                    ) onPaySuccess();
                            //show error msg
                            else {
                                view.setLoading(false,"");
                                view.showError(payStatusObj.message);
                            }
                        } else {
                            view.setLoading(false,"");
                            view.showError(context.getString(R.string.network_error_msg));
                        }
                    }
                });
    }

    /**
     * Refetches the paid moment in slot 2 and hides the loading indicator left on by the payment.
     * A full result goes to view.showMoment, followed by showLiked(false); the moment field keeps
     * the object it already held.
     */
    public void onPaySuccess(){

        RxTransformers.unsubscribe(disposables[2]);

        disposables[2] = ApiProvider.getMainApi()
                .getMomentDetail(moment.moment_id).compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.MOMENT_OBJ>() {
                    @Override
                    public void onResult(Messages.MOMENT_OBJ momentInfoObj, int errorCode) {
                        view.setLoading(false,"");

                        if (momentInfoObj != null) {

                            if (momentInfoObj.data != null && momentInfoObj.data.result != null) {

                                view.showError("支付成功");
                                view.showMoment(momentInfoObj.data.result);
                                view.showLiked(false);

                            } else view.showError(momentInfoObj.message);
                        } else view.showError(context.getString(R.string.network_error_msg));
                    }
                });

    }

    /**
     * Loads the first page of likers (target time -1, direction "DOWN") in slot 4. A non-empty
     * list goes to view.showLikers; an empty list changes nothing, and a missing result shows the
     * like-list error.
     */
    @Override
    public void refresh() {
        RxTransformers.unsubscribe(disposables[4]);
        disposables[4] = ApiProvider.getMainApi()
                .getMomentLikers(-1L, moment.moment_id, "DOWN", 0)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ likeListBeanObj, int errorCode) {

                        if (likeListBeanObj != null && likeListBeanObj.data != null &&
                                likeListBeanObj.data.result != null){
                            if(likeListBeanObj.data.result.size()>0) view.showLikers(likeListBeanObj.data.result);

                        } else {
                            view.showError(context.getString(R.string.get_like_list_error));
                        }
                    }

                });

    }
    /**
     * Loads the first page of users who paid for the moment in slot 7 and passes a non-empty list
     * to view.showFollowers; empty lists and failures are ignored without any message.
     */
    @Override
    public void loadComments() {

        RxTransformers.unsubscribe(disposables[7]);
        disposables[7] = ApiProvider.getMainApi()
                .getMomentPayers(-1L, moment.moment_id, "DOWN", 0)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USERS_OBJ>() {
                    @Override
                    public void onResult(Messages.USERS_OBJ momentCommentListObj, int errorCode) {
                        if (momentCommentListObj != null && momentCommentListObj.data != null &&
                                momentCommentListObj.data.result != null) {
                                if(momentCommentListObj.data.result.size()>0)
                                view.showFollowers(momentCommentListObj.data.result);

                        }
                    }
                });
    }

    /**
     * Pages the comment list in slot 0. reload starts from target time -1 going "DOWN"; otherwise
     * it continues "UP" from the target_time of the comment the view returns. Example: reload
     * false with that comment at target_time 1200 requests comments from 1200 "UP".
     */
    @Override
    public void followAuthor(final boolean reload) {

        RxTransformers.unsubscribe(disposables[0]);
        // When not reloading, view.getComment() must return a comment, because its target_time is
        // read directly.
        final long targetTime = reload ? -1 : view.getComment().target_time;
        disposables[0] = ApiProvider.getMainApi()
                .getComments(
                targetTime, moment.moment_id, reload ? "DOWN" : "UP", 0)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.COMMENTS_OBJ>() {
                    @Override
                    public void onResult(Messages.COMMENTS_OBJ momentCommentListObj, int errorCode) {
                        if (momentCommentListObj != null && momentCommentListObj.data != null &&
                                momentCommentListObj.data.result != null) {
                            // On a reload, showLoading(true) runs before the new comments or the
                            // empty state are shown.
                            if(reload) view.showLoading(true);

                            if(momentCommentListObj.data.result.size()>0) view.showComments
                                    (reload,momentCommentListObj.data.result);
                            else {
                                view.showProgress(reload);
                            }
                        } else {

                            // Error code 100 shows the no-more-comments message and then the same
                            // showProgress call used for an empty page; 103 shows the network
                            // error and any other code the server error, both tagged with reload.
                            switch (errorCode) {
                                case 100:
                                    view.showError(context.getString(R.string.no_more_comments));
                                    view.showProgress(reload);
                                    break;

                                case 103:
                                    view.showError(reload, context.getString(R.string.network_error_msg));
                                    break;

                                default:
                                    view.showError(reload, context.getString(R.string.server_error_msg));
                                    break;

                            }
                        }
                    }
                });

    }


    /**
     * Final teardown: nulls view and context, releases the pay helper and unsubscribes every slot.
     * Any method run after this that touches view or context would throw, so the presenter cannot
     * be reused.
     */
    @Override
    public void reload() {
        view = null;
        context = null;
        payHelper.release();
        RxTransformers.unsubscribeAll(disposables);
    }

}
