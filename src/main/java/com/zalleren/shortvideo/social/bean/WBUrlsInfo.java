/*
 * Response of a URL shortening call: one entry per link with its type, long URL, short URL and
 * result flag.
 */
package com.zalleren.shortvideo.social.bean;

public class WBUrlsInfo {
    public DATA[] urls;

    public static class DATA {
        public int type; // 链接类型。
        public String url_long; // 原始长链接。
        public String url_short; // 生成的短链接。
        public boolean result;
    }
}
