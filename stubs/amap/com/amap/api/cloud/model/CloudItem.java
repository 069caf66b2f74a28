// Stand-in for the AMap cloud SDK class com.amap.api.cloud.model.CloudItem (the SDK can't be had here).
package com.amap.api.cloud.model;

import java.util.HashMap;

/** A row of a map cloud table: its id, name (title), address (snippet), position and custom fields. */
public class CloudItem {

	private final String id;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final HashMap<String, String> customfield;

	public CloudItem(String id, LatLonPoint latLonPoint, String title, String snippet,
			HashMap<String, String> customfield) {
		this.id = id;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.customfield = customfield;
	}

	public String getID() {
		return id;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public HashMap<String, String> getCustomfield() {
		return customfield;
	}
}
