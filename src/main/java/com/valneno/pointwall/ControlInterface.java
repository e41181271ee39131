/*
 * Lets the page's JavaScript report its state. The @JavascriptInterface method stores the value in
 * the activity's pageState.
 */
package com.valneno.pointwall;

import android.webkit.JavascriptInterface;

/** The page's "control": it sets pageState (1 = the list; else Back goes back in the page). */
class ControlInterface {
	private final ShowActivity activity;

	ControlInterface(ShowActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void setPageState(int state) {
		// JavaScript interface methods run on a WebView background thread, not the UI thread.
		activity.pageState = state;
	}
}
