/*
 * Side effect applied to each list that a remote user fetch emits; it writes to
 * CachedUserRepository's local source only for refresh fetches with request code 80000006.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

import rx.functions.Action1;

final class UserListAction implements Action1
{
	private final CachedUserRepository repository;
	private final boolean refresh;
	private final int requestCode;

	private UserListAction(CachedUserRepository repository, boolean refresh, int requestCode)
	{
		this.repository = repository;
		this.refresh = refresh;
		this.requestCode = requestCode;
	}

	public static Action1 create(CachedUserRepository repository, boolean refresh, int requestCode)
	{
		return new UserListAction(repository, refresh, requestCode);
	}

	public void call(Object result)
	{
		List<UserInfo> users = (List)result;
		// For that code, notifyError is called on the local source first, then a non-empty list is
		// saved; null results and other codes leave the cache alone.
		if ((this.refresh) && (users != null) && (this.requestCode == 80000006))
		{
			this.repository.localSource.notifyError(this.requestCode);
			if (users.size() > 0)
				this.repository.localSource.saveUsers(users, this.requestCode);
		}
	}
}
