/*
 * Stores the balance as text under the key "points" in QSdkManager's cookie store for the current
 * app id. It reports results to a QEarnNotifier on the main thread. The synchronized methods make
 * each read, change and write one step per instance.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.config.core.SdkConfig;

/** Keeps the QuMi balance under the app id and tells the notifier, on the main thread. */
public class PointsManager {
	public static Context context;
	public static QEarnNotifier notifier;
	private static final Handler ui = new Handler(Looper.getMainLooper());

	PointsManager(Context context) {
	}

	public void initOffers(Context c) {
		context = c.getApplicationContext();
	}

	synchronized void report(QEarnNotifier n) {
		tell(n, balance(), null);
	}

	synchronized void awardPoints(QEarnNotifier n, int amount) {
		change(n, amount);
	}

	synchronized void spendPoints(QEarnNotifier n, int amount) {
		// Spending more than the balance changes nothing and reports the failure text instead;
		// spending 50 with 30 left is refused.
		if (amount > balance())
			tell(n, 0, "趣米不足");
		else
			change(n, -amount);
	}

	private int balance() {
		String v = QSdkManager.getcookie(SdkConfig.appId, "points");
		// A missing value counts as 0.
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private void change(QEarnNotifier n, int amount) {
		int total = balance() + amount;
		QSdkManager.savecookie(SdkConfig.appId, "points", String.valueOf(total));
		tell(n, total, null);
	}

	/**
	 * With a null notifier nothing is reported, but the change has already been saved.
	 */
	private static void tell(final QEarnNotifier n, final int total, final String error) {
		if (n != null)
			ui.post(new Runnable() {
				public void run() {
					if (error == null)
						n.earnedPoints(total);
					else
						n.earnFailed(error);
				}
			});
	}
}
