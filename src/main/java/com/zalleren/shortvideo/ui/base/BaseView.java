package com.zalleren.shortvideo.ui.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
