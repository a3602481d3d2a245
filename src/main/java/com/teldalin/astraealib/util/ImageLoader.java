package com.teldalin.astraealib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.b.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.c.e_2;
import com.facebook.imagepipeline.c.f_2;
import com.facebook.imagepipeline.k.a_2;
import com.facebook.imagepipeline.m.b_2;
import com.facebook.imagepipeline.m.c_2;

/**
 * Relative image keys are resolved against imageBaseUrl; any URL containing "http" is used as
 * given.
 */
public abstract class ImageLoader {
    public static String imageBaseUrl = "http://images.media.example/";
    public static String videoBaseUrl = "http://videos.media.example/";

    /**
     * Adds "-ms" once to relative keys only, e.g. "abc" becomes "abc-ms"; full URLs and empty
     * input pass through.
     */
    public static String appendMsSuffix(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("http") && !url.endsWith("-ms")) {
            url += "-ms";
        }
        return url;
    }

    /**
     * Adds the suffix before the base, so "abc" becomes imageBaseUrl + "abc-ms".
     */
    public static String resolveImageUrl(String url){
        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            if (!url.endsWith("-ms")) {
                url += "-ms";
            }

            url = imageBaseUrl + url;
        }
        return url;
    }

    /**
     * Unlike resolveImageUrl, no "-ms" suffix is added here; empty URLs leave the view untouched.
     */
    public static void loadImage(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            Uri uri = Uri.parse(url);
            b_2 imageRequest = c_2
                    .a(uri)
                    .a(true)
                    .o();

            // The view's current controller is passed in so the new one can reuse it.
            view.setController(com.facebook.drawee.backends.pipeline.b_2.a().b(imageRequest)
                    .a(view.getController())
                    .a(true)
                    .b(true).k());
        }
    }

    public static void loadImageWithListener(SimpleDraweeView view, String url, d_2 l) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            Uri uri = Uri.parse(url);
            b_2 imageRequest = c_2
                    .a(uri)
                    .a(true)
                    .o();

            view.setController(com.facebook.drawee.backends.pipeline.b_2.a().b(imageRequest)
                    .a(view.getController())
                    .a(l)
                    .a(true)
                    .b(true).k());
        }
    }

    /**
     * Returns null for an empty URL, so callers must check before use.
     */
    public static b_2 buildImageRequest(String url) {
        b_2 p = null;

        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            p = c_2
                    .a(Uri.parse(url))
                    .a(true)
                    .o();
        }

        return p;
    }

    public static void loadLocalImage(SimpleDraweeView view, String imageFilePath, int width, int height) {
        loadLocalImageWithOption(view, imageFilePath, width, height, false);
    }

    /**
     * Width and height are passed to the request; postProcess adds a_2 with 12, otherwise null.
     */
    public static void loadLocalImageWithOption(SimpleDraweeView view, String imageFilePath, int width, int height, boolean postProcess) {
        if (!TextUtils.isEmpty(imageFilePath)) {
            b_2 imageRequest = c_2
                    .a(Uri.parse("file://" + imageFilePath))
                    .a(true)
                    .a(postProcess ? new a_2(12) : null)
                    .a(new e_2(width, height))
                    .a(f_2.a())
                    .o();

            view.setController(com.facebook.drawee.backends.pipeline.b_2.a().b(imageRequest)
                    .a(view.getController())
                    .a(true)
                    .b(true).k());
        }
    }

}
