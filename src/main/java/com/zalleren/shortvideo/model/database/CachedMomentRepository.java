/*
 * Puts a local and a remote moment source behind one MomentRepository. Fetches go to the remote
 * source, and MomentListAction writes refreshed results into the local one as they are emitted.
 * Both sources are fixed when the single static instance is first created. Later getInstance
 * arguments are ignored until clear resets the instance.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.MomentInfo;

import java.util.List;

import rx.Observable;

public class CachedMomentRepository implements MomentRepository
{
	private static CachedMomentRepository instance;
	/**
	 * Package-private so that MomentListAction can write to the local source directly.
	 */
	final MomentRepository localSource;
	private final MomentRepository remoteSource;

	private CachedMomentRepository(MomentRepository localSource, MomentRepository remoteSource)
	{
		this.localSource = localSource;
		this.remoteSource = remoteSource;
	}

	public static CachedMomentRepository getInstance(MomentRepository localSource, MomentRepository remoteSource)
	{
		if (instance == null)
			instance = new CachedMomentRepository(localSource, remoteSource);
		return instance;
	}

	public static void clearInstance()
	{
		if (instance != null)
			instance.clear();
	}

	public Observable<List<MomentInfo>> fetchMoments(boolean refresh, long since, int requestCode, String userId)
	{
		// doOnNext runs the cache write-back on each emitted list before it goes downstream, and
		// only after something subscribes.
		return this.remoteSource.fetchMoments(refresh, since, requestCode, userId).doOnNext(MomentListAction.create(this, refresh, requestCode));
	}

	public void saveMoments(List<MomentInfo> moments, int requestCode)
	{
		if (moments != null)
			this.localSource.saveMoments(moments, requestCode);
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

	public Observable<List<MomentInfo>> loadLocalMoments(int requestCode, String userId)
	{
		// Reads the local cache only, with refresh false and a since value of zero.
		return this.localSource.fetchMoments(false, 0L, requestCode, userId);
	}
}
