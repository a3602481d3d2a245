/*
 * Puts a local and a remote user source behind one UserRepository. Remote fetches pass each
 * emitted list to UserListAction, which may cache it locally. The single static instance keeps the
 * sources it was first built with until clear sets it back to null.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

import rx.Observable;

public class CachedUserRepository implements UserRepository
{
	private static CachedUserRepository instance;
	/**
	 * Package-private so that UserListAction can call saveUsers and notifyError on it.
	 */
	final UserRepository localSource;
	private final UserRepository remoteSource;

	private CachedUserRepository(UserRepository localSource, UserRepository remoteSource)
	{
		this.localSource = localSource;
		this.remoteSource = remoteSource;
	}

	public static CachedUserRepository getInstance(UserRepository localSource, UserRepository remoteSource)
	{
		if (instance == null)
			instance = new CachedUserRepository(localSource, remoteSource);
		return instance;
	}

	public static void clearInstance()
	{
		if (instance != null)
			instance.clear();
	}

	public void saveUsers(List<UserInfo> users, int requestCode)
	{
		if (users != null)
			this.localSource.saveUsers(users, requestCode);
	}

	public Observable<List<UserInfo>> fetchUsers(boolean flag, long since, int requestCode, String userID)
	{
		// The write-back runs on each emitted list in the order it arrives, and only while the
		// Observable is subscribed.
		return this.remoteSource.fetchUsers(flag, since, requestCode,userID).doOnNext(UserListAction.create(this, flag, requestCode));
	}

	public Observable<List<UserInfo>> loadLocalUsers(int requestCode)
	{
		// Reads the local source with refresh true and a null user id, whereas loadLocalMoments
		// passes false.
		return this.localSource.fetchUsers(true, 0L, requestCode,null);
	}

	public void clear()
	{
		this.localSource.clear();
		this.remoteSource.clear();
		instance = null;
	}

	public void notifyError(int requestCode)
	{
		this.localSource.notifyError(requestCode);
	}
}
