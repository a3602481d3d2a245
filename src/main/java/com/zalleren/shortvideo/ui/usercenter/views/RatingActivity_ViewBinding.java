/*
 * Fills RatingActivity's list and refresh-frame fields by looking up required views by id under a
 * source view, after the base binding has bound the title-bar views.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RatingActivity_ViewBinding extends BaseTitleActivity_ViewBinding
{
	private RatingActivity target;

	@UiThread public RatingActivity_ViewBinding(RatingActivity target)
	{
		// With no source given, the window's decor view is used, so the lookup spans the whole
		// activity layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread public RatingActivity_ViewBinding(RatingActivity target, View source)
	{
		super(target, source);
		this.target = target;

		// A missing view or a view of the wrong type fails here, and the quoted field name appears
		// in the error.
		target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycler'", RecyclerView.class);
		target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrFrameLayout.class);
	}
}
