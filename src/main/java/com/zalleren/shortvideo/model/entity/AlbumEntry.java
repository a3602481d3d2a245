package com.zalleren.shortvideo.model.entity;

import java.util.ArrayList;

/**
 * An album of the device's gallery (one media store bucket, or all photos), its cover and photos.
 */
public class AlbumEntry {

    public int bucketId;
    public String bucketName;
    public PhotoEntry coverPhoto;
    /**
     * Photos are kept in the order they were added. The cover is held apart and is not put into
     * this list.
     */
    public ArrayList<PhotoEntry> photos = new ArrayList<>();

    public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
    }

    public void addPhoto(PhotoEntry photoEntry) {
        photos.add(photoEntry);
    }
}
