/*
 * Plain holder for one catalog entry (a name, a link and a downloaded icon), filled field by field
 * by the XML parser and read by the exit dialog.
 */
package com.daltevo.subwaytrainsounds;

import android.graphics.Bitmap;

public final class AppInfo {

	private String appName;
	private String appUrl;
	private Bitmap image;

	public final String getAppName() {
		return appName;
	}

	public final String getAppUrl() {
		return appUrl;
	}

	public final Bitmap getImage() {
		return image;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}
}
