/*
 * Click handler for the exit dialog's cancel view; it only closes the dialog that onBackPressed
 * stored in exitDialog.
 */
package com.daltevo.subwaytrainsounds;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {
	final MainActivity activity;

	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.exitDialog.dismiss();
	}
}
