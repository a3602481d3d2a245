/*
 * Shows the skill types and marks each by the user's application for it: no application or an
 * unlisted status offers an add overlay and stays clickable, status 0 shows a verifying overlay,
 * status 1 shows the plain icon. Applications are held in a map keyed by skill id, seeded from the
 * constructor list and extended by addSkill. The adapter starts with null data, so the type list
 * is set later.
 */
package com.zalleren.shortvideo.ui.appoint.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointSkill;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;

import java.util.HashMap;
import java.util.List;

public class AppointSkillAdapter extends BaseQuickAdapter {
    /**
     * Half-transparent black laid over icons of skills not yet granted.
     */
    public static final int overlayColor = Color.parseColor("#80000000");
    /**
     * Skill id to the user's application; a later entry with the same id replaces an earlier one.
     */
    private final HashMap<String, UserAppointInfo> skillInfoMap = new HashMap<>();
    private final BaseViewHolder.ItemViewListener itemListener;

    public AppointSkillAdapter(List<UserAppointInfo> infoList, BaseViewHolder.ItemViewListener itemListener) {
        // Starts with no data; addSkill can only match ids once the AppointType list has been set.
        super(R.layout.item_skill, null);
        this.itemListener = itemListener;

        for (UserAppointInfo info : infoList) {
            skillInfoMap.put(info.skill.id, info);
        }
    }

    public void addSkill(String skillId) {
        if (TextUtils.isEmpty(skillId)) {
            return;
        }

        // Only ids present in the current type list are added; an unknown id changes nothing.
        for (AppointType type : (List<AppointType>) mData) {
            if (type.id.equals(skillId)) {
                // newly applied skill waits for verification
                UserAppointInfo info = new UserAppointInfo();
                info.apply = new AppointSkill();
                info.apply.skill = skillId;
                info.apply.status = 0;
                info.skill = type;
                // Replaces any existing entry for the id, so a re-application shows as verifying.
                skillInfoMap.put(skillId, info);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Each holder gets the shared listener so item clicks reach the caller.
        holder.setListener(itemListener);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        convertSkill(helper, (AppointType) item, position);
    }

    protected void convertSkill(BaseViewHolder holder, AppointType item, int position) {
        holder.setImageUrl(R.id.skill_icon, item.icon)
                .setText(R.id.name, item.name);

        UserAppointInfo info = skillInfoMap.get(item.id);
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.skill_icon);

        if (info == null) {
            // No application: the item stays clickable so the user can apply.
            holder.itemView.setClickable(true);
            holder.setVisible(R.id.overlay, true)
                    .setImageResource(R.id.overlay, R.drawable.skill_add);
            icon.setColorFilter(overlayColor);
        } else {
            switch (info.apply.status) {
                // Status 0 waits for verification, so another application is blocked.
                case 0:
                    holder.setVisible(R.id.overlay, true)
                            .setImageResource(R.id.overlay, R.drawable.skill_verifying);
                    holder.itemView.setClickable(false);
                    icon.setColorFilter(overlayColor);
                    break;
                // Status 1 is granted: full-colour icon, no overlay, not clickable.
                case 1:
                    holder.itemView.setClickable(false);
                    icon.clearColorFilter();
                    holder.setVisible(R.id.overlay, false);
                    break;
                // Any other status looks and behaves like no application, allowing a new one.
                default:
                    holder.itemView.setClickable(true);
                    holder.setVisible(R.id.overlay, true)
                            .setImageResource(R.id.overlay, R.drawable.skill_add);
                    icon.setColorFilter(overlayColor);
                    break;
            }
        }
    }
}
