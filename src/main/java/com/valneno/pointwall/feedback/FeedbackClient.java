/*
 * Saves "recomname|recompackname" under the ad id in the feedback cookie store. It then sends
 * what=12 with the ad id, so ShowHandler passes it to feedbackSent.
 */
package com.valneno.pointwall.feedback;

import android.os.Handler;

import com.valneno.pointwall.QSdkManager;

/** Records an offer's feedback with the ad service's stand-in; the handler hears it was sent (12). */
public class FeedbackClient {

	public static void sendFeedback(String adid, String recomname, String recompackname, Handler handler) {
		QSdkManager.savecookie("feedback", adid, recomname + "|" + recompackname);
		handler.obtainMessage(12, adid).sendToTarget();
	}
}
