/*
 * Domain record with an IP list, timestamps, expiry and a policy code.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

public class DomainInfo {

	public String domain;
    public long create_time;
    public long update_time;
    public long expire;
    public int policy; //策略
    public List<String> ip_list;

}
