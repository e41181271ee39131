/*
 * On any broadcast it receives, posts what=14 to the activity's handler, which makes the page call
 * refresh(). The intent's contents are never read.
 */
package com.valneno.pointwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Installs and removals make the open wall refresh its offer states. */
class PackageReceiver extends BroadcastReceiver {
	private final ShowActivity activity;

	PackageReceiver(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.mHandler.sendEmptyMessage(14);
	}
}
