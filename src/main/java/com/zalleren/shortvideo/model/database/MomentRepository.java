package com.zalleren.shortvideo.model.database;

import com.zalleren.shortvideo.model.entity.MomentInfo;

import java.util.List;

import e.f_2;

/**
 * Paged moment source; requestCode selects the list being fetched or stored.
 */
public interface MomentRepository
{
	f_2<List<MomentInfo>> fetchMoments(boolean refresh, long since, int requestCode, String userId);

	void clear();

	void notifyError(int requestCode);

	void saveMoments(List<MomentInfo> moments, int requestCode);
}
