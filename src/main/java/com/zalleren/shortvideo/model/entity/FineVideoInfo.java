/*
 * Video item with title, summary, source, label, duration, publish time, cover, playback URL and
 * share link.
 */
package com.zalleren.shortvideo.model.entity;

public class FineVideoInfo {


	public String id;
    public String title;
    public String summary;
    public String source; //视频来源

	public String labelId;
	public String labelName;
	public int duration;
	public long publishTime;

	public String cover;
	public String url;
	public String shareLink;
}
