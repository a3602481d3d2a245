/*
 * Binds CommentInfo rows into item_comment, showing author, date, level and either plain content
 * or a reply line with a clickable target nickname. The current user id is read once at
 * construction and, together with canDelete, decides for each row whether the delete control is
 * shown. Clicking the target nickname calls OnReplyClickListener with the row's data position.
 */
package com.zalleren.shortvideo.ui.feed.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.CommentInfo;
import com.zalleren.shortvideo.ui.widgets.spannable.ColorClickableSpan;
import com.zalleren.shortvideo.ui.widgets.spannable.SpannableLinkMovementMethod;
import com.zalleren.shortvideo.util.ViewStateHelper;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter {

    private final String currentUserId;
    private final boolean canDelete;
    private final OnReplyClickListener replyListener;

    public CommentAdapter(List<CommentInfo> data, boolean canDelete, OnReplyClickListener replyListener) {
        super(R.layout.item_comment, data);
        this.replyListener = replyListener;
        this.canDelete = canDelete;
        // Read once here, so a later account change is not seen by an adapter that already exists.
        currentUserId = AccountManager.getCurrentUser().user_id;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindComment(helper, (CommentInfo) item, position);
    }

    protected void bindComment(final BaseViewHolder holder, CommentInfo info, int position) {
        // The level text is set on every row, but it is visible only when role_id is above zero.
        holder.setText(R.id.tv_nickname, info.nickname)
                .addOnClickListener(R.id.sdv_avatar)
                .setText(R.id.tv_date, TimeUtils.formatTimeAgo(info.create_time, "yyyy年MM月dd日 HH:mm"))
                .setImageUrl(R.id.sdv_avatar, ImageLoader.appendMsSuffix(info.avatar))
                .setVisible(R.id.level, info.role_id > 0)
                .setText(R.id.level,""+info.level);

        ViewStateHelper.updateGenderIcon((ImageView) holder.getView(R.id.gender), info.gender);
        // Delete is shown when the comment belongs to the current user or canDelete is true; it is
        // hidden only when both tests fail.
        if (!TextUtils.equals(currentUserId, info.user_id) && !canDelete) {
            holder.setVisible(R.id.tv_del, false);
        } else {
            holder.setVisible(R.id.tv_del, true)
                    .addOnClickListener(R.id.tv_del);
        }

        if (TextUtils.isEmpty(info.des_user_id)) {
            holder.setText(R.id.tv_content, info.content);
        } else {
            SpannableString msp = new SpannableString(info.des_nickname);
            msp.setSpan(new ColorClickableSpan(0xff5f688f) {
                @Override
                public void onClick(View widget) {
                    // The position is computed at click time, minus header rows, so it matches the
                    // data index even if rows moved after binding.
                    replyListener.onReplyClick(holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }, 0, info.des_nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView contentView = (TextView) holder.getView(R.id.tv_content);
            // The movement method lets the TextView route touches to the clickable span.
            contentView.setMovementMethod(new SpannableLinkMovementMethod());
            // The text is built from a fixed prefix, then the styled nickname, then a colon and
            // the content.
            contentView.setText("回复 ");
            contentView.append(msp);
            contentView.append("：" + info.content);
            // Returning true consumes long presses on the reply text.
            contentView.setOnLongClickListener(NoopLongClickListener.getInstance());
        }
    }

    public static interface OnReplyClickListener {
        void onReplyClick(int position);
    }
}
