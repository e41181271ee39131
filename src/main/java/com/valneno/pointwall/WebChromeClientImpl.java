/*
 * Drives the activity's progress bar from the WebView's progress: shown below 100, hidden at 100.
 * Each new load therefore shows it again.
 */
package com.valneno.pointwall;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the progress bar until the page has loaded. */
class WebChromeClientImpl extends WebChromeClient {
	private final ShowActivity activity;

	WebChromeClientImpl(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}
}
