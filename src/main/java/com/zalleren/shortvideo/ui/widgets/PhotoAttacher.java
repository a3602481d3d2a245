/*
 * Turns touches on a view into zoom and pan of an image. onTouch feeds each event to a private
 * ScaleDragDetector and a GestureDetector, whose drags, pinches, flings and double taps change
 * suppMatrix; computeDrawMatrix applies it after baseMatrix to give the matrix to draw. After most
 * changes checkBounds pulls the mapped image back inside the view rectangle and updates
 * scrollEdge, then the MatrixChangeListener is told. Bounds only make sense once setImageRect and
 * setViewRect have real sizes.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class PhotoAttacher implements View.OnTouchListener {
    private static final Interpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();
    private final Matrix baseMatrix;
    private final Matrix drawMatrix;
    private final float[] matrixValues;
    private final View imageView;
    private final GestureDetector gestureDetector;
    /**
     * All gesture zoom and pan builds up here; computeDrawMatrix rebuilds drawMatrix from
     * baseMatrix followed by this matrix.
     */
    private final Matrix suppMatrix;
    private final RectF displayRect;
    private final RectF viewRect;
    private final RectF imageRect;
    /**
     * Double-tap zoom steps, in ascending order, that onDoubleTap cycles through.
     */
    private final float[] scaleLevels;

    private final ScaleDragDetector scaleDragDetector;

    private FlingRunnable flinger;
    // 0: neither horizontal edge reached, 1: left edge, 2: right edge, 3: image fits horizontally
    private int scrollEdge;

    private MatrixChangeListener updateListener;

    /**
     * Registers this object as the view's touch listener, replacing any earlier one. scrollEdge
     * starts at 3 so the parent may take horizontal drags until bounds are first checked.
     */
    public PhotoAttacher(View imageView, MatrixChangeListener updateListener) {
        this.suppMatrix = new Matrix();
        this.baseMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.displayRect = new RectF();
        this.matrixValues = new float[9];
        this.scrollEdge = 3;
        this.viewRect = new RectF();
        this.imageRect = new RectF();
        this.scaleLevels = new float[]{1.0F, 1.75F, 3.0F};
        this.imageView = imageView;
        this.updateListener = updateListener;
        Context context = imageView.getContext();
        this.scaleDragDetector = new ScaleDragDetector(context);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                float scale = getMatrixValue(suppMatrix, 0);
                int level = 0;

                // Picks the first level above the current x scale; if none is above, level ends at
                // scaleLevels.length and wraps to 0. E.g. 1.0 gives 1.75, 1.75 gives 3.0, 3.0
                // gives 1.0, and 0.8 gives 1.0.
                for (int i = 0; i < scaleLevels.length; ++i) {
                    if (scale < scaleLevels[i]) {
                        level = i;
                        break;
                    }
                    ++level;
                }

                level = level >= scaleLevels.length ? 0 : level;
                float targetScale = scaleLevels[level];
                // The matrix is rebuilt from scratch, dropping any earlier pan, then scaled about
                // the tap point and pulled back inside the view.
                suppMatrix.reset();
                suppMatrix.postScale(targetScale, targetScale, motionEvent.getX(), motionEvent.getY());
                checkBounds();
                updateListener.onMatrixChanged();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return imageView.performClick();
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setImageRect(RectF rect) {
        imageRect.set(rect);
        updateBaseMatrix();
    }

    public void setViewRect(RectF viewRect) {
        this.viewRect.set(viewRect);
    }

    public Matrix getDisplayMatrix() {
        return computeDrawMatrix();
    }

    private void updateBaseMatrix() {
        if (!imageRect.isEmpty()) {
            baseMatrix.reset();
        }
    }

    /**
     * Clamps suppMatrix first, then returns the shared displayRect, which the next mapping
     * overwrites; a caller that keeps it must copy it.
     */
    public RectF getDisplayRect() {
        checkBounds();
        return mapImageRect(computeDrawMatrix());
    }

    /**
     * Length of the matrix's first column (x scale and y skew); with no rotation this is just the
     * x scale, e.g. 2.0 at double zoom.
     */
    public float getScale() {
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(suppMatrix, 0), 2.0) + (float) Math.pow(getMatrixValue(suppMatrix, 3), 2.0));
    }

    public void onDrag(float dx, float dy) {
        // Pans are ignored while a pinch is in progress, so a two-finger gesture only zooms.
        if (!scaleDragDetector.isScaling()) {
            suppMatrix.postTranslate(dx, dy);
            applyAndNotify();
            ViewParent parent = imageView.getParent();
            if (parent != null) {
                // Uses the scrollEdge just set by the bounds check: the parent may take the
                // gesture if the image fits horizontally, or sits at the left edge while the
                // finger moves right, or at the right edge while it moves left.
                boolean intercept = scrollEdge == 3 || scrollEdge == 1 && dx >= 1.0F || scrollEdge == 2 && dx <= -1.0F;
                parent.requestDisallowInterceptTouchEvent(!intercept);
            }
        }

    }

    /**
     * Starts a FlingRunnable sized to the view rectangle and posts it; the velocities arrive
     * already in scroll direction (see handleTouch).
     */
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        flinger = new FlingRunnable(imageView.getContext());
        flinger.fling((int) viewRect.width(), (int) viewRect.height(), (int) velocityX, (int) velocityY);
        imageView.post(flinger);
    }

    public void onScale2(float scaleFactor, float focusX, float focusY) {
        // Zooming in is allowed only below scale 3.0; zooming out always is. At 3.2 a factor of
        // 1.1 is ignored but 0.9 applies; one step may pass 3.0 slightly.
        if (getScale() < 3.0F || scaleFactor < 1.0F) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyAndNotify();
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        ViewParent parent = v.getParent();
        switch (event.getAction()) {
            // ACTION_DOWN: keep the parent from stealing the gesture and stop any fling in
            // progress.
            case 0:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case 3:
            // ACTION_UP or ACTION_CANCEL: if zoomed below 1, animate back to 1 about the image's
            // center.
            case 1:
                if (getScale() < 1.0F) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new ZoomAnimator(getScale(), 1.0F, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
            case 2:
        }

        // Both detectors see every event; handleTouch returns true for each one, so onTouch
        // consumes the whole stream.
        if (scaleDragDetector.handleTouch(event)) {
            handled = true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            handled = true;
        }

        return handled;
    }

    public Matrix computeDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void cancelFling() {
        if (flinger != null) {
            flinger.cancel();
            flinger = null;
        }

    }

    private void applyAndNotify() {
        checkBounds();
        updateListener.onMatrixChanged();
    }

    /**
     * Computes the shift that keeps the mapped image inside 0..viewWidth by 0..viewHeight and
     * applies it to suppMatrix; only the view rectangle's size is used, not its position.
     */
    private void checkBounds() {
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        RectF rect = mapImageRect(computeDrawMatrix());
        float height = rect.height();
        float width = rect.width();
        float viewHeight = this.viewRect.height();
        // An image no taller than the view is centred, e.g. view 1000, image 600 with top 100
        // gives deltaY 100, moving top to 200. A taller image is pulled up over a top gap or down
        // over a bottom one.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2.0F - rect.top;
        } else if (rect.top > 0.0F) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        } else {
            deltaY = 0.0F;
        }

        float viewWidth = this.viewRect.width();
        // Same rules horizontally, also setting scrollEdge for onDrag: 3 when it fits, 1 when
        // pulled to the left edge, 2 to the right, 0 when both sides overflow.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2.0F - rect.left;
            scrollEdge = 3;
        } else if (rect.left > 0.0F) {
            scrollEdge = 1;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = 2;
        } else {
            scrollEdge = 0;
        }

        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private RectF mapImageRect(Matrix baseMatrix) {
        displayRect.set(imageRect);
        baseMatrix.mapRect(displayRect);
        return displayRect;
    }

    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    public interface MatrixChangeListener {
        void onMatrixChanged();
    }

    private class ZoomAnimator implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime = System.currentTimeMillis();
        private final float startScale;
        private final float targetScale;

        public ZoomAnimator(float startScale, float targetScale, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startScale = startScale;
            this.targetScale = targetScale;
        }

        public void run() {
            float t = this.getAnimationProgress();
            // postScale is relative, so the eased target becomes a ratio to the current scale;
            // e.g. from 0.5 to 1 at t 0.5 the target is 0.75, and a current 0.6 gives 1.25.
            float scale = startScale + (targetScale - startScale) * t;
            float deltaScale = scale / getScale();
            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            applyAndNotify();
            // Reposts each frame until progress reaches 1, 200 ms after the animator was built.
            if (t < 1.0F) {
                imageView.postOnAnimation(this);
            }


        }

        private float getAnimationProgress() {
            float percent = Math.min(1.0F, (float) (System.currentTimeMillis() - startTime) * 1.0F / 200.0F);
            return decelerateInterpolator.getInterpolation(percent);
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int lastFlingX;
        private int lastFlingY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                // Scroller coordinates are how far the image is scrolled in: startX is -left. E.g.
                // image 1500 wide, view 1000, left -200 gives start 200 and range 0..500. An axis
                // that fits gets min = max = start, locking it.
                int startX = Math.round(-rect.left);
                int minX;
                int maxX;
                if (viewWidth < rect.width()) {
                    minX = 0;
                    maxX = Math.round(rect.width() - (float) viewWidth);
                } else {
                    minX = maxX = startX;
                }

                int startY = Math.round(-rect.top);
                int minY;
                int maxY;
                if (viewHeight < rect.height()) {
                    minY = 0;
                    maxY = Math.round(rect.height() - (float) viewHeight);
                } else {
                    minY = maxY = startY;
                }

                lastFlingX = startX;
                lastFlingY = startY;
                if (startX != maxX || startY != maxY) {
                    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                }
            }

        }

        public void run() {
            // Each frame applies the change in scroll offset as an opposite translation, since a
            // larger offset means the image moved left or up; the scroller's limits bound it, not
            // checkBounds.
            if (!scroller.isFinished() && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate((float) (lastFlingX - newX), (float) (lastFlingY - newY));
                updateListener.onMatrixChanged();
                lastFlingX = newX;
                lastFlingY = newY;
                imageView.postOnAnimation(this);
            }

        }
    }

    private class ScaleDragDetector {
        private final ScaleGestureDetector scaleDetector;
        private VelocityTracker velocityTracker;
        private boolean isDragging;
        float lastTouchX;
        float lastTouchY;
        final float touchSlop;
        final float minFlingVelocity;
        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            this.minFlingVelocity = (float) configuration.getScaledMinimumFlingVelocity();
            this.touchSlop = (float) configuration.getScaledTouchSlop();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                public boolean onScale(ScaleGestureDetector detector) {
                    boolean handled = true;
                    float scaleFactor = detector.getScaleFactor();
                    if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                        onScale2(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    } else {
                        handled = false;
                    }

                    return handled;
                }

                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }

                public void onScaleEnd(ScaleGestureDetector detector) {
                }
            });
        }

        /**
         * If the stored index is not valid for this event, such as -1 from findPointerIndex, the
         * lookup throws and the primary pointer's x is used instead.
         */
        float getActiveX(MotionEvent ev) {
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        public boolean handleTouch(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                // ACTION_DOWN: start tracking the first pointer with a new velocity tracker; no
                // drag has started yet.
                case 0:
                    activePointerId = ev.getPointerId(0);
                    activePointerIndex = ev.findPointerIndex(activePointerId);
                    velocityTracker = VelocityTracker.obtain();
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }

                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    isDragging = false;
                    break;
                case 1:
                    activePointerId = -1;
                    activePointerIndex = ev.findPointerIndex(0);
                    if (isDragging && velocityTracker != null) {
                        lastTouchX = getActiveX(ev);
                        lastTouchY = getActiveY(ev);
                        velocityTracker.addMovement(ev);
                        // Velocity in pixels per second; a fling starts when the faster axis
                        // reaches minFlingVelocity. Velocities are negated because the scroller
                        // counts movement opposite to the finger.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity();
                        float vY = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case 2:
                    activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
                    float x = getActiveX(ev);
                    float y = getActiveY(ev);
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    if (!isDragging) {
                        // Dragging starts once the finger is touchSlop from the last recorded
                        // point, e.g. slop 8 and a move of (6, 6) gives 8.49. Until then lastTouch
                        // stays put, so small moves add up.
                        isDragging = Math.sqrt((double) (dx * dx + dy * dy)) >= (double) touchSlop;
                    }

                    if (isDragging) {
                        onDrag(dx, dy);
                        lastTouchX = x;
                        lastTouchY = y;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case 3:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    activePointerId = -1;
                    break;
                case 6:
                    // Pointer up: the lifted pointer's index sits in the action's second byte. If
                    // it was the tracked one, tracking moves to the other pointer and the last
                    // position resets so the drag does not jump.
                    int pointerIndex1 = (ev.getAction() & '\uff00') >> 8;
                    if (ev.getPointerId(pointerIndex1) == activePointerId) {
                        int newPointerIndex = pointerIndex1 == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                    }
            }

            return true;
        }
    }
}
