/*
 * Credits the offer's points through the SDK instance and marks its subject, so AppChecker then
 * reports it blocked. It then sends what=7 with the ad id to updatestate.
 */
package com.valneno.pointwall;

import com.sdk.download.core.AppChecker;
import com.sdk.model.AdItem;

/** Awards a started offer's points, records its subject and tells the open page. */
class AwardRunnable implements Runnable {
	private final AdItem ad;

	/**
	 * Only ad is kept; the service, type, str and packageName arguments are ignored.
	 */
	AwardRunnable(AppStartListenService service, int type, String str, String packageName, AdItem ad) {
		this.ad = ad;
	}

	public void run() {
		QSdkManager.getsdkInstance().awardPoints(PointsManager.notifier, ad.getPoints());
		AppChecker.blockSubject(ad.getSubject());
		ShowActivity.updatestate.obtainMessage(7, ad.getAdId()).sendToTarget();
	}
}
