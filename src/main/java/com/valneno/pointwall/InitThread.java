/*
 * Calls initOfferAd with the context held in ShowActivity.ctx on a new thread.
 */
package com.valneno.pointwall;

/** Makes the SDK's folders off the main thread. */
class InitThread extends Thread {
	@Override
	public void run() {
		QSdkManager.getsdkInstance().initOfferAd(ShowActivity.ctx);
	}
}
