/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service anew on each call.
 */
package com.daltevo.subwaytrainsounds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectionDetector {
	final Context context;

	ConnectionDetector(Context context) {
		this.context = context;
	}

	final boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both fall through to false.
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
