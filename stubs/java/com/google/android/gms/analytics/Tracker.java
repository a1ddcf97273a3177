// Stand-in for Google Play services' analytics Tracker (not served by the registries): send logs
// the hit that would be sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Logs the hit with the tracking id and, once set, the screen name ("&cd") as the hit would
	 * carry them.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
			hit.put("&cd", screenName);
		Log.i(GoogleAnalytics.TAG, "hit " + hit);
	}

}
