/*
 * Side effect run on each list that a remote moment fetch emits; it writes refreshed results into
 * the local source of the owning CachedMomentRepository.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.MomentInfo;

import java.util.List;

import rx.functions.Action1;

final class MomentListAction implements Action1
{
	private final CachedMomentRepository repository;
	private final boolean refresh;
	private final int requestCode;

	private MomentListAction(CachedMomentRepository repository, boolean refresh, int requestCode)
	{
		this.repository = repository;
		this.refresh = refresh;
		this.requestCode = requestCode;
	}

	public static Action1 create(CachedMomentRepository repository, boolean refresh, int requestCode)
	{
		return new MomentListAction(repository, refresh, requestCode);
	}

	public void call(Object result)
	{
		List<MomentInfo> list = (List)result;
		// Only refresh fetches touch the cache. notifyError is called on the local source with the
		// request code. Then a non-empty list is saved, unless the code is 80000004 or 80000007.
		if ((this.refresh) && (list != null))
		{
			this.repository.localSource.notifyError(this.requestCode);
			if ((list.size() > 0) && (this.requestCode != 80000004) && (this.requestCode != 80000007))
				this.repository.localSource.saveMoments(list, this.requestCode);
		}
	}
}
