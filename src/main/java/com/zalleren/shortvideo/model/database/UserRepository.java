/*
 * Contract for user sources: the local source, the remote source and CachedUserRepository share
 * these four operations, each keyed by an integer request code.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

import rx.Observable;

public abstract interface UserRepository
{
	public abstract void saveUsers(List<UserInfo> users, int requestCode);

	public abstract Observable<List<UserInfo>> fetchUsers(boolean refresh, long since, int requestCode, String userID);

	public abstract void clear();

	public abstract void notifyError(int requestCode);
}
