/*
 * Handles the pay button of TipActivity's PayDialog: a guest is sent to the login screen, and any
 * other user triggers submitPayment, which posts the tip.
 */
package com.zalleren.shortvideo.pay;

import android.content.Intent;
import android.view.View;

import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;

final class TipPayClickListener implements View.OnClickListener {

	private final TipActivity activity;

	private TipPayClickListener(TipActivity activity) {
		this.activity = activity;
	}

	public static View.OnClickListener create(TipActivity activity) {
		return new TipPayClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		if (AccountManager.isGuest()) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			activity.submitPayment();
		}
	}
}
