/*
 * Event with an integer code and, optionally, a list of images; the one-argument constructor
 * leaves images null, so subscribers must check it.
 */
package com.zalleren.shortvideo.model.event;

import com.zalleren.shortvideo.model.entity.ImageInfo;

import java.util.ArrayList;

public class ImageListEvent {
    public final int code;
    public ArrayList<ImageInfo> images;


    public ImageListEvent(int code) {
        this.code = code;
    }

    public ImageListEvent(int code, ArrayList<ImageInfo> images) {
        this.code = code;
        this.images = images;
    }
}
