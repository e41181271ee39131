/*
 * Adds one to a per-ad click counter in the "feedback" cookie store, keyed "click_" plus the
 * offer's ad_id, off the main thread. Malformed JSON or a missing ad_id is silently ignored.
 */
package com.valneno.pointwall;

import org.json.JSONException;
import org.json.JSONObject;

/** Records the report passId makes of an offer (a count per ad id) with the ad service's stand-in. */
class FeedbackThread extends Thread {
	private final String offer;

	FeedbackThread(String offer) {
		this.offer = offer;
	}

	@Override
	public void run() {
		try {
			String key = "click_" + new JSONObject(offer).getString("ad_id");
			// The class lock makes read and write one step, so two threads counting the same ad
			// both count: 2 becomes 4, not 3.
			synchronized (FeedbackThread.class) {
				String n = QSdkManager.getcookie("feedback", key);
				QSdkManager.savecookie("feedback", key, String.valueOf(n.isEmpty() ? 1 : Integer.parseInt(n) + 1));
			}
		} catch (JSONException e) {
		}
	}
}
