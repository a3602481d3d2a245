/*
 * Summary of one news or video item as it arrives in a list response, read through
 * Messages.VIDEO_LIST_FINE. The top-level fields match the response keys one to one. Three nested
 * records hold the comment controls, the extra parameters and the images.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class NewsSummaryInfo {

    public double score;
    public int userView;
    public String newsId;
    public String shareUrlV2;
    public String summary;
    /**
     * Typed as Object, so it takes whatever value the parser produces, and callers must check its
     * type before use.
     */
    public Object originLink;
    public int collectStatus;
    public String newsSourceType;
    public String newsType;
    public int sourceId;
    public String shareUrl;
    public CommentControlInfoEntity commentControlInfo;
    public String layoutType;
    public String title;
    public String parentType;
    public long createTime;
    public boolean dislike;
    public String detailLink;
    public ParaMapEntity paraMap;
    public boolean srcDisplay;
    public String parentId;
    public int commentTotalCount;
    public int pageView;
    public boolean originality;
    public long timestamp;
    public int atlasImageCount;
    public long publishTime;
    public int atlasStatus;
    public String commentLevel;
    public String origin;
    public String srcLink;
    public boolean like;
    public List<NewsImageInfo> newsImageInfoList;

    /**
     * Per-item switches for comment features. commentLevel is a string here and also appears at
     * the top level.
     */
    public static class CommentControlInfoEntity {
        /**
         * like : true
         * dislike : true
         * picture : false
         * commentLevel : 2
         */

        public boolean like;
        public boolean dislike;
        public boolean picture;
        public String commentLevel;
    }

    /**
     * Extra parameters of the item: duration, hot flag, and label and subject identity and display
     * fields.
     */
    public static class ParaMapEntity {
        public int duration;
        public String labelId;
        public int hot;
        public String subjectId;
        public String labelName;
        public String subjectPortrait;
        public String subjectName;
        public String sourceType;
    }

    /**
     * One image of the item in several URL variants (small, url, src), with its width and height
     * and flags for gif and video.
     */
    public static class NewsImageInfo {
        /**
         * small : http://ww2.sinaimg.cn/bmiddle/bb0ba4fdse1fq6u6pfp1ij281u0zg4qq.gif
         * coverEnable : 0
         * width : 1280
         * gifFormat : false
         * url : http://ww2.sinaimg.cn/large/bb0ba4fdse1fq6u6pfp1ij281u0zg4qq.gif
         * gifStatus : 0
         * gif : false
         * hasVideo : true
         * src : http://ww2.sinaimg.cn/thumb180/bb0ba4fdse1fq6u6pfp1ij281u0zg4qq.gif
         * height : 720
         */

        public String small;
        public int coverEnable;
        public int width;
        public boolean gifFormat;
        public String url;
        public int gifStatus;
        public boolean gif;
        public boolean hasVideo;
        public String src;
        public int height;
    }
}
