/*
 * Plain data holder for version details, including a force flag.
 */
package com.zalleren.shortvideo.model.entity;

public class VersionInfo {

    public long time;
    public String url;
    public String desc;
    public String version;
    public boolean force;
}
