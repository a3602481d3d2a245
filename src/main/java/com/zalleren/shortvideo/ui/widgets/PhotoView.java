/*
 * A Fresco drawee view for a zoomable photo. loadImage builds a controller for a full or
 * base-relative URL, resizes the decode to the device's GL maximum texture size, and can add a
 * low-resolution thumbnail. The controller listener marks the image as loaded and pushes the image
 * and view rectangles to a PhotoAttacher. onDraw applies the attacher's display matrix, and once
 * the image is loaded, touch events go to the attacher instead of the drawee.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.opengl.GLES10;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jpeng.progress.CircleProgress;
import com.jpeng.progress.enums.CircleStyle;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;

public class PhotoView extends SimpleDraweeView {
    /**
     * Cached for all instances, and 0 means not queried yet. The GL query therefore runs at most
     * once per process, unless it keeps resolving to 0.
     */
    private static int maxTextureSize = 0;
    private PhotoAttacher attacher;
    /**
     * Set when the final image arrives and cleared when the controller is released. It decides
     * whether touches go to the attacher.
     */
    private boolean imageLoaded = false;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();

    public PhotoView(Context context) {
        super(context);
        setupHierarchy();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHierarchy();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupHierarchy();
    }

    public PhotoView(Context context, GenericDraweeHierarchy draweeHierarchy) {
        super(context, draweeHierarchy);
        setupHierarchy();
    }

    public void setImageUrl(String imageUrl) {
        loadImage(imageUrl, null);
    }

    public void loadImage(String imageUrl, String thumbUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.contains("file://") && !imageUrl.contains("http")) {
                imageUrl = ImageLoader.imageBaseUrl.concat(imageUrl);
            }
            // A non-positive value from glGetIntegerv falls back to 2048, so the cache always
            // holds a positive size after this block.
            if (maxTextureSize == 0) {
                int[] maxSize = new int[1];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                maxTextureSize = maxSize[0] > 0 ? maxSize[0] : 2048;
            }
            // resize
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            // The image is decoded no larger than maxTextureSize on each side, so the bitmap fits
            // within the reported texture limit. Progressive rendering shows partial JPEG scans as
            // they load.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true).setResizeOptions(new ResizeOptions(maxTextureSize, maxTextureSize)).build();
            if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.contains("file://") && !thumbUrl.contains("http")) {
                builder.setLowResImageRequest(ImageRequest.fromUri(ImageLoader.imageBaseUrl.concat(thumbUrl)));
            }
            BaseControllerListener listener = new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                    imageLoaded = true;
                    updateBounds();
                }

                @Override
                public void onRelease(String id) {
                    imageLoaded = false;
                }
            };
            builder.setImageRequest(request);
            // Passing the old controller lets Fresco reuse it instead of building a new drawee
            // controller for each load.
            builder.setOldController(getController());
            builder.setTapToRetryEnabled(true);
            builder.setAutoPlayAnimations(true);
            builder.setControllerListener(listener);
            setController(builder.build());
        }
    }

    private void setupHierarchy() {
        // The attacher is created before any image loads and holds the transform that onDraw
        // applies. The hierarchy fits the image to the view's centre and shows a ring progress
        // indicator while loading.
        attacher = new PhotoAttacher(this, PhotoViewInvalidator.create(this));
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setProgressBarImage(new CircleProgress.Builder().setStyle(CircleStyle.RING).setProgressColorRes(R.color.yellow_progress, getContext()).build());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Concatenating the attacher's matrix between save and restore applies zoom and pan to
        // everything the drawee draws, without leaking the transform to later drawing.
        int savedState = canvas.save();
        canvas.concat(attacher.getDisplayMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(savedState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After loading, every event goes to the attacher and is consumed. Before that, the
        // default handling stays, which keeps tap-to-retry working on a failed load.
        if (imageLoaded) {
            attacher.onTouch(this, event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    /**
     * The actual image bounds depend on both the view size and the loaded image, so this runs
     * after layout and again when the final image is set.
     */
    private void updateBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        attacher.setImageRect(imageBounds);
        attacher.setViewRect(viewBounds);
    }
}
