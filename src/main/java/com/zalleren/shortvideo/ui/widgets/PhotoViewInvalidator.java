/*
 * Redraws a PhotoView whenever its PhotoAttacher reports a matrix change, calling invalidate()
 * after each pan, zoom or fling step.
 */
package com.zalleren.shortvideo.ui.widgets;

final class PhotoViewInvalidator implements PhotoAttacher.MatrixChangeListener {

    private final PhotoView view;

    private PhotoViewInvalidator(PhotoView view) {
        this.view = view;
    }

    public void onMatrixChanged() {
        view.invalidate();
    }

    public static PhotoAttacher.MatrixChangeListener create(PhotoView view) {
        return new PhotoViewInvalidator(view);
    }
}
