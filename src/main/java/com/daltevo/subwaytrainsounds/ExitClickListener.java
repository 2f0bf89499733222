/*
 * Click handler for the exit dialog's exit view; it closes the dialog first, then finishes the
 * activity.
 */
package com.daltevo.subwaytrainsounds;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitClickListener implements OnClickListener {
	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.exitDialog.dismiss();
		activity.finish();
	}
}
