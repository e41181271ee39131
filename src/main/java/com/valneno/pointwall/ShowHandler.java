/*
 * Runs on the main looper and turns messages into WebView actions. Most call a page JavaScript
 * function through a javascript: URL. ENDURL instead loads the index URL with obj as its fragment.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/** The wall's own handler: 6 closes, 7 sets an offer's state, 12 feedback sent, 14 refreshes states, 11 shows a hash. */
class ShowHandler extends Handler {
	private final ShowActivity activity;

	ShowHandler(ShowActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			activity.finish();
			break;
		case 7:
			// obj is inserted as a JavaScript literal, so it must already be valid JSON, such as
			// the text AdDownloader builds.
			js("setState(" + msg.obj + ")");
			break;
		case 12:
			// quote escapes the id into a JavaScript string literal.
			js("feedbackSent(" + JSONObject.quote((String) msg.obj) + ")");
			break;
		case 14:
			js("refresh()");
			break;
		case ShowActivity.ENDURL:
			ShowActivity.webView.loadUrl(activity.indexUrl + "#" + msg.obj);
			break;
		}
	}

	private static void js(String call) {
		ShowActivity.webView.loadUrl("javascript:" + call);
	}
}
