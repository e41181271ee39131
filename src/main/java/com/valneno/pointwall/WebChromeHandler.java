package com.valneno.pointwall;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the progress bar until the page has loaded. */
class WebChromeHandler extends WebChromeClient {
	private final ShowActivity activity;

	WebChromeHandler(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}
}
