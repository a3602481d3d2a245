/*
 * Download target that links a URL to a local path, with the total and downloaded sizes. It can
 * check whether the path is usable, delete the local file, and take the file name or extension
 * from the URL.
 */
package com.zalleren.shortvideo.model.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.teldalin.astraealib.util.FileUtils;

import java.io.File;

public class FileLink {

	public String url;
	/*
	 * 文件下载路径
	 */
	public String path;

	/*
	 * 文件大小
	 */
	public long fileSize = -1;


	/*
	 * 已经下载的大小
	 */
	public long realSize = 0;


	public FileLink() {
	}

	public FileLink(String url, String path) {
		this.url = url;
		this.path = path;
	}

	/**
	 * The path must be non-empty before FileUtils checks it, so a null path returns false without
	 * calling FileUtils.
	 */
	public boolean isAvailable() {
		boolean ret = !TextUtils.isEmpty(path) &&
				FileUtils.isPathUsable(path);
		return ret;
	}

	/**
	 * Does nothing when path is null or no file exists there. The boolean result of delete is
	 * ignored.
	 */
	public void delete() {
		if (path != null) {
			File file = new File(path);
			if (file.exists())
				file.delete();
		}
	}

	/**
	 * 从url中提取文件名称
	 */
	public String extractName() {
		String decode = Uri.decode(url);
		return decode.substring(decode.lastIndexOf('/') + 1);
	}

	/**
	 * 从url中提取文件后缀
	 */
	public String extractExt() {
		int spotOff = url.lastIndexOf('.');
		if (spotOff > 0)
			return url.substring(spotOff);
		return "";
	}
}
