/*
 * Runs on the main looper and passes each message's what and obj on to the current ShowActivity's
 * own handler. When no wall is open, or the open one is finishing, the message is dropped.
 */
package com.valneno.pointwall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands messages from outside the wall to the open wall's ShowHandler. */
class MainHandler extends Handler {
	MainHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		toPage(msg.what, msg.obj);
	}

	static void toPage(int what, Object obj) {
		ShowActivity a = (ShowActivity) ShowActivity.ctx;
		if (a != null && !a.isFinishing())
			a.mHandler.obtainMessage(what, obj).sendToTarget();
	}
}
