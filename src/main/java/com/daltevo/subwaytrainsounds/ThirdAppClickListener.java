/*
 * Click handler that opens the store link of entry 2 in the activity's static app list by a view
 * intent, so the list must hold at least three entries.
 */
package com.daltevo.subwaytrainsounds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class ThirdAppClickListener implements OnClickListener {
	final MainActivity activity;

	ThirdAppClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Index 2 pairs this handler with the third app image in the exit dialog.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.apps.get(2).getAppUrl())));
	}
}
