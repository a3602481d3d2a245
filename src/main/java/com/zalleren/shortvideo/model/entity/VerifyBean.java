/*
 * Plain data holder for a verification submission: measurements, profile fields, a video, images
 * and identity entries, with no behavior.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.ArrayList;

public class VerifyBean {

    public float stature;
    public float weight;
    public String bwh;
    public String area;
    public String nickname;
    public String user_id;
    public int gender;

    public VideoBean video;
    public ImageBean images;
    public ArrayList<IdentityBean> identity;
}
