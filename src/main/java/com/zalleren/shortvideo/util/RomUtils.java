/*
 * Detects MIUI and Flyme ROMs and their major versions by reading system properties through
 * reflection on android.os.SystemProperties. Every lookup falls back to an empty string, which
 * each check treats as not that ROM.
 */
package com.zalleren.shortvideo.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM相关工具类
 */
public class RomUtils {

	/**
	 * 是否是Miui系统
	 */
	public static boolean isMiui() {
		String miuiName = getSystemProperty("ro.miui.ui.version.name", "");
		return !TextUtils.isEmpty(miuiName);
	}

	/**
	 * 是否是Miui v6及以上版本
	 */
	public static boolean isMiuiV6OrAbove() {
		String miuiName = getMiuiVersionName();
		if (!miuiName.isEmpty()) {
			try {
				// The leading character is dropped: V10 parses to 10 and passes, V5 fails, and any
				// non-numeric rest returns false.
				int version = Integer.valueOf(miuiName.substring(1));
				if (version >= 6) {
					return true;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Miui版本名称
	 */
	public static String getMiuiVersionName() {
		if (RomUtils.isMiui()) {
			return getSystemProperty("ro.miui.ui.version.name", "");
		}
		return "";
	}

	/**
	 * 是否是魅族Flyme系统
	 */
	public static boolean isFlyme() {
		String displayId = getDisplayId();
		return displayId.toLowerCase().contains("flyme");
	}

	/**
	 * 是否是魅族Flyme OS4及以上版本
	 */
	public static boolean isFlymeOs4OrAbove() {
		String flymeOsName = getFlymeVersion();
		if (!flymeOsName.isEmpty()) {
			boolean osFlag = flymeOsName.toLowerCase().contains("os");
			try {
				// One digit is read at a fixed position. With os in the name it is index 9, so
				// Flyme OS 4.5 gives 4; otherwise it is index 6, so Flyme 5.1 gives 5.
				int version = osFlag ? Integer.valueOf(flymeOsName.substring(9, 10)) : Integer.valueOf(flymeOsName.substring(6, 7));
				if (version >= 4) {
					return true;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 魅族Flyme版本名称
	 */
	public static String getFlymeVersion() {
		if (RomUtils.isFlyme()) {
			return getSystemProperty("ro.build.display.id", "");
		}
		return "";
	}

	private static String getDisplayId() {
		return getSystemProperty("ro.build.display.id", "");
	}

	private static String getSystemProperty(String propName, String defaultValue) {
		String property = defaultValue;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method method = clazz.getMethod("get", String.class, String.class);
			// invoke passes the class as receiver, which reflection ignores for the static get;
			// any failure leaves the default.
			property = (String) method.invoke(clazz, propName, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return property;
	}
}
