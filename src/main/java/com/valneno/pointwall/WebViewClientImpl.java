/*
 * Sends WebView load errors to the error layout through ButtonClickListener.showError. Every other
 * callback keeps WebViewClient's default behaviour.
 */
package com.valneno.pointwall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the wall's pages in its WebView; a failed load shows the error layout. */
class WebViewClientImpl extends WebViewClient {
	private final ShowActivity activity;

	WebViewClientImpl(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ButtonClickListener.showError(activity, true);
	}
}
