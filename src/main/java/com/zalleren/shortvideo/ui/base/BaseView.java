package com.zalleren.shortvideo.ui.base;

/**
 * The view side of a presenter of type P; the presenter is handed over through setPresenter.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);

    /** Callers that attach rather than set: the same as setPresenter. */
    default void attachView(P presenter) {
        setPresenter(presenter);
    }
}
