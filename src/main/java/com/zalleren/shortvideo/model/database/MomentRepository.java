/*
 * Contract shared by the local and remote moment sources and CachedMomentRepository, with each
 * call keyed by an integer request code.
 */
package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.MomentInfo;

import java.util.List;

import rx.Observable;

public interface MomentRepository
{
	Observable<List<MomentInfo>> fetchMoments(boolean refresh, long since, int requestCode, String userId);

	void clear();

	void notifyError(int requestCode);

	void saveMoments(List<MomentInfo> moments, int requestCode);
}
