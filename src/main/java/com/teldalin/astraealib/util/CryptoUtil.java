package com.teldalin.astraealib.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class CryptoUtil {
	/**
	 * Convert data to lowercase hex characters.
	 * 
	 * @param data
	 * @return
	 */
	public static char[] toHex(byte[] data) {
		// Each byte becomes two chars, high nibble first. Example: 0x3A gives "3a". The & 0x0f
		// undoes sign extension on negative bytes.
		char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] temp = new char[data.length * 2];
		int i, j;

		for (i = 0, j = 0; i < data.length; i++) {
			temp[j++] = hexDigits[(data[i] >> 4) & 0x0f];
			temp[j++] = hexDigits[data[i] & 0x0f];
		}

		return temp;
	}

	/**
	 * Convert data to format of digest with given algorithm.
	 * 
	 * @param data
	 * @param algorithm
	 * @see #toHex(byte[])
	 * @return
	 */
	public static String digest(byte[] data, String algorithm) {
		// Any failure, such as an unknown algorithm name, is printed and turns into a null return.
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(data, 0, data.length);
			byte[] result = digest.digest();
			char[] hexValue = toHex(result);
			String hex = new String(hexValue);
			return hex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Convert data to MD5 string.
	 * 
	 * @param str
	 * @see #digest(byte[], String)
	 * @return
	 */
	public static String md5String(String str) {
		// Uses the platform default charset, so non-ASCII input can hash differently on devices
		// with different defaults.
		return digest(str.getBytes(), "MD5");
	}

	/**
	 * Convert data to MD5 string.
	 * 
	 * @param data
	 * @see #digest(byte[], String)
	 * @return
	 */
	public static String md5Bytes(byte[] data) {
		return digest(data, "MD5");
	}

	/**
	 * Encrypt data with given key data by RSA algorithm.
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static String rsaEncrypt(byte[] data, byte[] key) {
		try {
			//初始化 密钥
			X509EncodedKeySpec spec = new X509EncodedKeySpec( Base64.decode(key, Base64.DEFAULT));
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			data = cipher.doFinal(data);
			return new String(Base64.encode(data, Base64.NO_WRAP | Base64.URL_SAFE));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 去掉字符串中的回车 换行符 制表符
	 * 
	 * @param param
	 * @return
	 */
	public static String removeLineBreaks(String param) {
		if (param != null && param.length() > 0) {
			Pattern p = null;
			Matcher m = null;
			String sRet = "";

			// 把回车换行符都取出来
			p = Pattern.compile("\t|\r|\n");
			m = p.matcher(param);
			sRet = m.replaceAll("");
			return sRet;
		} else {
			return "";
		}
	}

}
