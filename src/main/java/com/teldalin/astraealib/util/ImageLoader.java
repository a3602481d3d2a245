package com.teldalin.astraealib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public abstract class ImageLoader {
    /**
     * These are public and mutable, so an assignment anywhere changes how every later relative key
     * resolves.
     */
    public static String imageBaseUrl = "http://images.media.example/";
    public static String videoBaseUrl = "http://videos.media.example/";

    /**
     * For example, "abc" becomes "abc-ms". A value containing "http", one already ending in "-ms",
     * null or empty is returned unchanged.
     */
    public static String appendMsSuffix(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("http") && !url.endsWith("-ms")) {
            url += "-ms";
        }
        return url;
    }

    public static String resolveImageUrl(String url){
        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            if (!url.endsWith("-ms")) {
                url += "-ms";
            }

            url = imageBaseUrl + url;
        }
        return url;
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Unlike resolveImageUrl, no "-ms" suffix is added here. Any string containing "http"
            // anywhere is taken as already absolute.
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            Uri uri = Uri.parse(url);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Passing the old controller lets Fresco reuse it for this view. Failed loads can be
            // retried by tapping, and animated images start on their own.
            view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setOldController(view.getController())
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true).build());
        }
    }

    /**
     * Same as loadImage, except the listener receives the controller's load events.
     */
    public static void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener l) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            Uri uri = Uri.parse(url);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();

            view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setOldController(view.getController())
                    .setControllerListener(l)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true).build());
        }
    }

    /**
     * Returns null for a null or empty url, so callers must check before submitting.
     */
    public static ImageRequest buildImageRequest(String url) {
        ImageRequest p = null;

        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("http")) {
                url = imageBaseUrl + url;
            }

            p = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true)
                    .build();
        }

        return p;
    }

    /**
     * Delegates with no blur postprocessor.
     */
    public static void loadLocalImage(SimpleDraweeView view, String imageFilePath, int width, int height) {
        loadLocalImageWithOption(view, imageFilePath, width, height, false);
    }

    /**
     * Width and height are passed to the request; postProcess adds a blur of radius 12, otherwise null.
     */
    public static void loadLocalImageWithOption(SimpleDraweeView view, String imageFilePath, int width, int height, boolean postProcess) {
        if (!TextUtils.isEmpty(imageFilePath)) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse("file://" + imageFilePath))
                    .setProgressiveRenderingEnabled(true)
                    .setPostprocessor(postProcess ? new BlurPostProcessor(12, view.getContext()) : null)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .build();

            view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setOldController(view.getController())
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true).build());
        }
    }

}
