/*
 * Background task that runs the catalog parse off the main thread; it reports false only when the
 * parse throws past the parser's own handlers.
 */
package com.daltevo.subwaytrainsounds;

import android.os.AsyncTask;

final class AppListLoader extends AsyncTask<String, Integer, Boolean> {
	final MainActivity activity;

	AppListLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		try {
			new AppXmlParser().parseXmlData("http://catalog.example/apps.xml");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
