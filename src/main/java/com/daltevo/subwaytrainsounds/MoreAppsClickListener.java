/*
 * Click handler that sends a view intent for a fixed store search URI, so, unlike the indexed app
 * handlers, it needs no loaded catalog.
 */
package com.daltevo.subwaytrainsounds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class MoreAppsClickListener implements OnClickListener {
	final MainActivity activity;

	MoreAppsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Daltevo")));
	}
}
