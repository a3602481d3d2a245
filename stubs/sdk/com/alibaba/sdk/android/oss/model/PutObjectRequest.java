/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: an upload of one object, its content either a local
 * file or bytes in memory.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest extends OSSRequest {

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private final byte[] uploadData;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.uploadData = null;
    }

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = null;
        this.uploadData = uploadData;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    /** Null when the content is given as bytes. */
    public String getUploadFilePath() {
        return uploadFilePath;
    }

    /** Null when the content is given as a file. */
    public byte[] getUploadData() {
        return uploadData;
    }
}
