/*
 * Turns an ad id into the same what=7 JSON that AdDownloader sends, with rate 100 and status 3,
 * and forwards it to the open wall.
 */
package com.valneno.pointwall;

import android.os.Message;

import org.json.JSONObject;

/** Marks the rewarded offer (obj: its ad id) as done (status 3) on the open wall. */
class UpdateStateHandler extends MainHandler {
	@Override
	public void handleMessage(Message msg) {
		toPage(7, "{\"rate\":\"100\",\"adid\":" + JSONObject.quote((String) msg.obj) + ",\"status\":3}");
	}
}
