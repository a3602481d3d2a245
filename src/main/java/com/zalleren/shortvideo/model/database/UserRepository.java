package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.UserInfo;

import java.util.List;

import e.f_2;

public abstract interface UserRepository
{
	public abstract void saveUsers(List<UserInfo> users, int requestCode);

	public abstract f_2<List<UserInfo>> fetchUsers(boolean refresh, long since, int requestCode, String userID);

	public abstract void clear();

	public abstract void notifyError(int requestCode);
}
