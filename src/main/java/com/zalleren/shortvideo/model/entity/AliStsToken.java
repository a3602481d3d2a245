/*
 * Plain holder for a temporary storage credential: token, key pair, endpoint, bucket and two
 * expiry fields.
 */
package com.zalleren.shortvideo.model.entity;

public class AliStsToken {

	public String token;
	public long expire_time;
	public String endpoint;
	public String access_key_id;
	public String bucket;
	public String access_key_secret;
	public String expiration;
}
