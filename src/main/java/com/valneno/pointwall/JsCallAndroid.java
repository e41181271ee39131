/*
 * Exposes methods to JavaScript in the offer-wall WebView and turns each call into a direct action
 * or a Message for the handler that ShowActivity supplies. The context and handler are static
 * fields, so every instance uses the values from the most recently constructed one.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.valneno.pointwall.feedback.FeedbackClient;
import com.sdk.download.core.AppChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallAndroid {
	private static Context appContext = null;
	private static Handler mHandler = null;

	public JsCallAndroid(Context context, Handler handler) {
		appContext = context;
		mHandler = handler;
	}

	@JavascriptInterface
	public void cilckfeed(String adid, String recomname, String recompackname) {
		FeedbackClient.sendFeedback(adid, recomname, recompackname, mHandler);
	}

	@JavascriptInterface
	public void clickOnAndroid(String s) {

		// The token "padeClose", matched case-insensitively, only posts message 6. Any other
		// string is treated as ad JSON.
		if (s.equalsIgnoreCase("padeClose")) {

			Message msg = new Message();
			msg.what = 6;
			mHandler.sendMessage(msg);

		} else {
			JSONObject jsonObject = null;
			String weburl = null;
			try {
				jsonObject = new JSONObject(s);
				weburl = jsonObject.getString("web_jump");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A web_jump of "1" opens download_url in an external viewer. Any other value goes to
			// downjfAd as the raw string, including when parsing failed and weburl stayed null.
			if (weburl != null && weburl.equalsIgnoreCase("1")) {
				try {
					Uri u = Uri.parse(jsonObject.getString("download_url"));
					Intent i = new Intent(Intent.ACTION_VIEW, u);
					appContext.startActivity(i);
				} catch (Exception e) {
				}
			} else {
				QSdkManager.getsdkInstance().downjfAd(s, mHandler);
			}
		}
	}

	@JavascriptInterface
	public void passId(String offer) {
		// The feedback thread starts before parsing, so it runs even when offer is not valid JSON.
		new FeedbackThread(offer).start();
		try {
			JSONObject jsonObjects = new JSONObject(offer);
			String adId = jsonObjects.getString("ad_id");
			String adsubject = jsonObjects.getString("ad_subject");
			String pname = jsonObjects.getString("package_name");
			boolean s_package_is_installed = AppChecker.isPackageInstalled(pname);
			boolean subjectBlocked = AppChecker.isBlockedSubject(adsubject);
			// The installed check takes precedence: an installed package reports status 4 and a
			// blocked subject reports status 3, both with rate "100" as message 7. When neither
			// holds, no message is sent.
			if (s_package_is_installed) {
				Message msg = mHandler.obtainMessage();
				JSONObject jo = new JSONObject();
				try {
					jo.put("rate", "100");
					jo.put("adid", adId);
					jo.put("status", 4);
				} catch (JSONException e) {
				}
				msg.obj = jo.toString();
				msg.what = 7;
				mHandler.sendMessage(msg);
			} else if (subjectBlocked) {
				Message msg = mHandler.obtainMessage();
				JSONObject jo = new JSONObject();
				try {
					jo.put("rate", "100");
					jo.put("adid", adId);
					jo.put("status", 3);
				} catch (JSONException e) {
				}
				msg.obj = jo.toString();
				msg.what = 7;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void showHash(String s) {
		// Forwards the page's string as message ENDURL (11) for ShowActivity's handler.
		Message msg = Message.obtain();
		msg.obj = s;
		msg.what = ShowActivity.ENDURL;
		mHandler.sendMessage(msg);
	}
}
