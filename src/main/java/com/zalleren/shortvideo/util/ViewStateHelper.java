/*
 * Maps role and sex codes onto badge visibility, gender icons and text colours.
 */
package com.zalleren.shortvideo.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

/**
 * 视图层的状态文本统一处理类
 */
public class ViewStateHelper {

	/**
	 * 车岗标识
	 * @param badgeView 车岗标识控件布局
	 * @param badgeText 车岗标识控件
	 * @param applicantRole 角色
	 */
	public static void updateRoleBadge(Context ctx, View badgeView, TextView badgeText, int applicantRole) {
		// badgeView and badgeText are toggled separately: role 3 shows badgeView and hides the
		// text, 99 and 100 hide badgeView and show the text with their label, and 0 or below hides
		// both.
		badgeView.setVisibility(applicantRole > 0 && applicantRole != 99 && applicantRole != 100 ? View.VISIBLE : View.GONE);//当role>0并且role不是99或100时,显示标识
		if (applicantRole == 99) {
			badgeText.setVisibility(View.VISIBLE);
			badgeText.setText(ctx.getString(R.string.role_chagang));
		} else if(applicantRole == 100) {
			badgeText.setVisibility(View.VISIBLE);
			badgeText.setText(ctx.getString(R.string.role_admin));
		} else {
			badgeText.setVisibility(View.GONE);
		}
	}

	/** 性别icon */
	public static void updateGenderIcon(ImageView icon, int sex) {
		if (sex == 1) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.male);
		} else if (sex == 2){ //女:
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.female);
		} else {//其他性别值,隐藏标识
			icon.setVisibility(View.GONE);
		}
	}

	/** 性别颜色 */
	public static void updateGenderColor(TextView genderText, int sex) {
		// Only sex 1 gets blue; 2, 0 and every other value get red, unlike updateGenderIcon, which
		// hides the icon for values other than 1 and 2.
		if (sex == 1) {
			genderText.setTextColor(Color.parseColor("#4990e2"));//蓝色
		} else {
			genderText.setTextColor(Color.parseColor("#f64848"));//红色
		}
	}
}
