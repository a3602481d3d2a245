/*
 * Describes what gets shared: a link, a title, a summary and an image. The image is given either
 * as a URL or as an in-memory Bitmap, and each four-argument constructor sets only one of the two.
 */
package com.zalleren.shortvideo.social;

import android.graphics.Bitmap;

public class ShareContent {
    public String targetUrl;
    public String title;
    public String summary;
    public String imageUrl;
    public Bitmap imageBitmap;

    public ShareContent() {

    }

    public ShareContent(String targetUrl, String title, String summary, String imageUrl) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    public ShareContent(String targetUrl, String title, String summary, Bitmap imageBitmap) {
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.imageBitmap = imageBitmap;
    }

    /**
     * Nulls the field after recycling, so a second call does nothing. ShareManager calls this when
     * a share stops early, and SocialHandler calls it when a request is replaced or torn down.
     */
    public void recycle() {
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }
}
