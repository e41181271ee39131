/*
 * Handles the reload button and holds the shared switch between the error layout and the WebView.
 * showError also records the current state in errorShown.
 */
package com.valneno.pointwall;

import android.view.View;

/** The error layout's reload button. */
class ButtonClickListener implements View.OnClickListener {
	private final ShowActivity activity;

	ButtonClickListener(ShowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The error is hidden first and the network checked afterwards, so a network that is still
		// missing brings the error back.
		showError(activity, false);
		ShowActivity.webView.reload();
		activity.startCheckThread();
	}

	static void showError(ShowActivity a, boolean error) {
		a.errorShown = error;
		a.contentLayout.setVisibility(error ? View.VISIBLE : View.GONE);
		ShowActivity.webView.setVisibility(error ? View.GONE : View.VISIBLE);
	}
}
