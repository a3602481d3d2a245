/*
 * Sends a tap on RechargeActivity's toolbar back button to its onBackPressed, so the button moves
 * back through web history before it closes the screen.
 */
package com.zalleren.shortvideo.pay;

import android.view.View;

final class RechargeBackClickListener implements View.OnClickListener {

	private final RechargeActivity activity;

	private RechargeBackClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(RechargeActivity activity) {
		return new RechargeBackClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
