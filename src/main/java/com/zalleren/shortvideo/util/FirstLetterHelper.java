/*
 * Picks a section key for a name: its uppercase first letter, 热门 for a non-numeric name starting
 * with 1, and otherwise 定位.
 */
package com.zalleren.shortvideo.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class FirstLetterHelper {
	public static String getIndexKey(String name) {
		String indexKey;
		// An empty name counts as digits-only, so it gets 定位 before substring could fail.
		if (TextUtils.isDigitsOnly(name)) {//数字----->定位
			indexKey = "定位";
		} else {
			// 当前第一个字符
			String firstChar = name.substring(0, 1);
			if (Pattern.compile("^[A-Za-z]+$").matcher(firstChar).matches()) {//字母---->小写字母大写
				indexKey = firstChar.toUpperCase();
			} else {
				if (firstChar.equals("0")) {
					indexKey = "定位";
				} else if (firstChar.equals("1")) {
					indexKey = "热门";
				} else {//其他---->定位
					indexKey = "定位";
				}
			}
		}
		return indexKey;
	}

}
