/*
 * A TextureView that can keep its hardware layer while detached. detachLayer() reads the private
 * mLayer field by reflection, stores it and clears the field. On the next attach the stored layer
 * is written back; on API 21 and up its mRenderer is first pointed at the window's renderer from
 * mAttachInfo. Normal attaching then runs and a VISIBLE change is sent. The fields are looked up
 * once per instance, and a failed lookup is logged and leaves the field null.
 */
package com.zalleren.shortvideo.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * TextureView that keeps its hardware layer across a detach and re-attach,
 * restoring it through reflection.
 */
public class VideoView extends TextureView {
    Field rendererField;
    Field layerField;
    Field attachInfoField;
    Field hardwareRendererField;
    Object savedLayer;

    public VideoView(Context ctx) {
        super(ctx);

        initReflection();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initReflection();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initReflection();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initReflection();
    }

    private void initReflection() {
        try {
            // mLayer is looked up on the superclass of the runtime class.
            layerField = getClass().getSuperclass().getDeclaredField("mLayer");
            layerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The renderer fields are read only on API 21 and up. Below that, only the layer itself is
        // written back.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Class<?> HardwareLayer = Class.forName("android.view.HardwareLayer");
                rendererField = HardwareLayer.getDeclaredField("mRenderer");
                rendererField.setAccessible(true);

                Class<?> View = Class.forName("android.view.View");
                attachInfoField = View.getDeclaredField("mAttachInfo");
                attachInfoField.setAccessible(true);

                Class<?> AttachInfo = Class.forName("android.view.View$AttachInfo");
                hardwareRendererField = AttachInfo.getDeclaredField("mHardwareRenderer");
                hardwareRendererField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (savedLayer != null) {
            try {
                if (rendererField != null &&
                        attachInfoField != null &&
                        hardwareRendererField != null) {
                    // Points the saved layer at the renderer of the window this view now belongs
                    // to.
                    rendererField.set(savedLayer,
                            hardwareRendererField.get(attachInfoField.get(this)));
                }
                // Written back before super.onAttachedToWindow so that normal attaching sees the
                // existing layer.
                layerField.set(this, savedLayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // do normal attaching
        super.onAttachedToWindow();

        // explicitly change its visibility to trigger surface.
        if (savedLayer != null)
            onVisibilityChanged(this, View.VISIBLE);
        // Cleared so that a later attach without detachLayer() follows the normal path.
        savedLayer = null;
    }

    public void detachLayer() {
        try {
            // keep the layer so it can be restored on the next attach.
            savedLayer = layerField.get(this);
            // The field stays null until onAttachedToWindow writes the saved layer back.
            layerField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
