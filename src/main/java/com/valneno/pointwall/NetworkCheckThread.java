/*
 * Checks connectivity once on its own thread. Only when there is no active, connected network does
 * it switch the activity to the error layout, and it does so on the UI thread because views may
 * only be changed there.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Shows the error layout when there is no network. */
class NetworkCheckThread extends Thread {
	private final ShowActivity activity;

	NetworkCheckThread(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ButtonClickListener.showError(activity, true);
				}
			});
	}
}
