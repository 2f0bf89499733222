/*
 * Downloads an XML catalog and turns each item element into an AppInfo, publishing them into the
 * static MainActivity.apps list. parseXmlData walks pull-parser events. The root start tag
 * replaces that list with a new synchronized one, an item start tag begins a new AppInfo, child
 * tags fill its name, link and image, and the item end tag appends it. Each image is fetched at
 * once through loadBitmap. Parsing stops at the root end tag or at document end, every failure is
 * only logged, and the reader is closed at the end.
 */
package com.daltevo.subwaytrainsounds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AppXmlParser {
	
	private XmlPullParserFactory factory;
	private XmlPullParser parser;
	private int eventType;
	private String tagName;

	private String rootTag;
	private String itemTag;
	private String imageTag;
	private String nameTag;
	private String urlTag;
	
	private AppInfo currentApp;
	private URL url;
	private URLConnection connection;
	private InputStreamReader reader;
	
	/**
	 * Set once the root end tag is seen and never reset, so one instance parses a single document.
	 */
	private boolean done = false;

	/**
	 * Fetches an image over HTTP and decodes it; returns null on an I/O failure or when the data
	 * cannot be decoded.
	 */
	private static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) aURL.openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			in = httpConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Must run off the main thread, since it blocks on network reads for the catalog and for every
	 * image; the root element must open before any item closes, because items are added to the
	 * list the root creates.
	 */
	public final void parseXmlData(final String _url) {

		try {
			rootTag = "apps";
			itemTag = "app";
			imageTag = "image";
			nameTag = "name";
			urlTag = "url";

			Log.i("Parsing:", "Connecting to website");

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			url = new URL(_url);
			connection = url.openConnection();
			connection.setUseCaches(false);
			connection.setConnectTimeout(1000 * 30); // 30 s.

			reader = new InputStreamReader(connection.getInputStream());
			parser.setInput(reader);

			Log.i("Parsing:", "start parsing");

			eventType = parser.getEventType();

			// Parsing Xml data
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
			
				switch (eventType) {
				case XmlPullParser.START_TAG:
					try {
						tagName = parser.getName();
						// Tag names are matched ignoring case; for example
						// <apps><app><name>A</name><url>U</url></app></apps> leaves a list with
						// one AppInfo named A, with link U and no image.
						if (tagName.equalsIgnoreCase(rootTag)) {
							MainActivity.apps = Collections.synchronizedList(new ArrayList<AppInfo>());
						} else if (tagName.equalsIgnoreCase(itemTag)) {
							currentApp = new AppInfo();
						} else if (tagName.equalsIgnoreCase(imageTag)) {
							currentApp.setImage(loadBitmap(parser.nextText()));
						} else if (tagName.equalsIgnoreCase(nameTag)) {
							currentApp.setAppName(parser.nextText());
						} else if (tagName.equalsIgnoreCase(urlTag)) {
							currentApp.setAppUrl(parser.nextText());
						}
					} catch (Exception e) {
						// When handling fails, the root tag still gets a fresh list and an image
						// tag leaves the image null.
						if (tagName.equalsIgnoreCase(rootTag)) {
							MainActivity.apps = Collections.synchronizedList(new ArrayList<AppInfo>());
							break;
						}
						if (tagName.equalsIgnoreCase(itemTag)) {
							currentApp = new AppInfo();
						} else if (tagName.equalsIgnoreCase(imageTag)) {
							currentApp.setImage(null);
						} else if (tagName.equalsIgnoreCase(nameTag)) {
							currentApp.setAppName(parser.nextText());
						} else if (tagName.equalsIgnoreCase(urlTag)) {
							currentApp.setAppUrl(parser.nextText());
						}

						Log.e("Exception in parsing data", e.getMessage());
					}
					break;
				case XmlPullParser.END_TAG:

					// The name is read again on end tags; when it is null, tagName keeps its last
					// value.
					if (parser.getName() != null)
						tagName = parser.getName();

					if (tagName.equalsIgnoreCase(itemTag)) {
						MainActivity.apps.add(currentApp);
						currentApp = null;
						Log.i("Parsing:", MainActivity.apps.size() + "");
					} else if (tagName.equalsIgnoreCase(rootTag)) {
						done = true;
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

			Log.i("Parsing:", "end parsing");
			Log.i("List size:", MainActivity.apps.size() + "");

		} catch (Exception e) {
			Log.i("Parsing:", "exception in parsing");
			Log.e("in XMLDataParse", e.getMessage());
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}

	}
}
