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

import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;

public class PhotoView extends com.facebook.drawee.view.d_2 {
    /**
     * Queried once per process and shared by all instances; falls back to 2048 if GL returns
     * nothing.
     */
    private static int maxTextureSize = 0;
    private ZoomAttacher attacher;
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

    public PhotoView(Context context, com.facebook.drawee.e.a_2 draweeHierarchy) {
        super(context, draweeHierarchy);
    }

    public void setImageUrl(String imageUrl) {
        loadImage(imageUrl, null);
    }

    public void loadImage(String imageUrl, String thumbUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.contains("file://") && !imageUrl.contains("http")) {
                imageUrl = ImageLoader.imageBaseUrl.concat(imageUrl);
            }
            if (maxTextureSize == 0) {
                int[] maxSize = new int[1];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                maxTextureSize = maxSize[0] > 0 ? maxSize[0] : 2048;
            }
            // resize
            com.facebook.drawee.backends.pipeline.d_2 builder = com.facebook.drawee.backends.pipeline.b_2.a();
            // Decoding is capped at the texture limit so the bitmap can still be drawn on the GPU.
            com.facebook.imagepipeline.m.b_2 request = com.facebook.imagepipeline.m.c_2.a(Uri.parse(imageUrl))
                    .a(true).a(new com.facebook.imagepipeline.c.e_2(maxTextureSize, maxTextureSize)).o();
            // Only relative thumbnail paths are used; absolute thumbnail URLs are ignored.
            if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.contains("file://") && !thumbUrl.contains("http")) {
                builder.c(com.facebook.imagepipeline.m.b_2.a(ImageLoader.imageBaseUrl.concat(thumbUrl)));
            }
            com.facebook.drawee.b.c_2 listener = new com.facebook.drawee.b.c_2<Object>() {
                @Override
                public void a(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                    // Zoom gestures are enabled only once an image has arrived, and the bounds are
                    // read again for it.
                    imageLoaded = true;
                    updateBounds();
                }

                @Override
                public void a(String id) {
                    imageLoaded = false;
                }
            };
            builder.b(request);
            // Passing the current controller lets the builder reuse it instead of creating a new
            // one.
            builder.a(getController());
            builder.a(true);
            builder.b(true);
            builder.a(listener);
            setController(builder.k());
        }
    }

    private void setupHierarchy() {
        attacher = new ZoomAttacher(this, this::invalidate);
        com.facebook.drawee.e.a_2 hierarchy = getHierarchy();
        hierarchy.a(com.facebook.drawee.d.o.b_2.c);
        hierarchy.b(new com.b.a.a_2.a_3().a(com.b.a.b.a_2.RING).a(R.color.yellow_progress, getContext()).a());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The zoom matrix is applied around the drawee drawing and then restored, so the transform
        // does not leak to later drawing.
        int savedState = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(savedState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the image loads, touches go to the default handling so taps still work.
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
     * Recomputes image and view rectangles and passes them to the zoom handler after layout or a
     * load.
     */
    private void updateBounds() {
        getHierarchy().a(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        attacher.setImageBounds(imageBounds);
        attacher.setViewBounds(viewBounds);
    }
}
