/*
 * Polls the running processes every half second while the service's threadStarted flag is set. It
 * compares each process name with the service's watched packages and listen items. A match is
 * acted on only when remove reports the entry was still there, so each entry is announced once and
 * later matches are skipped.
 */
package com.valneno.pointwall;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** While the service runs, rewards each watched package whose process runs, and drops it. */
class ListenThread extends Thread {
	private final AppStartListenService service;
	private final ActivityManager activityManager;

	ListenThread(AppStartListenService service) {
		this.service = service;
		activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void run() {
		while (service.threadStarted) {
			// This call can return null, in which case the round is skipped and the thread sleeps.
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes != null)
				for (ActivityManager.RunningAppProcessInfo p : processes) {
					// Looping over a snapshot lets entries be removed from the live list during
					// the loop.
					for (Object o : service.packageList.toArray()) {
						AdPackage ad = (AdPackage) o;
						if (p.processName.equals(ad.getPackageName()) && service.packageList.remove(ad))
							service.doawardannounce(ad.getAdItem(), p.processName, ad.getPackageName(), 0);
					}
					for (Object o : service.adItems.toArray()) {
						ListenItem item = (ListenItem) o;
						if (p.processName.equals(item.getName()) && service.adItems.remove(item))
							service.doTaskAnnounce(item.getListenType() + "|" + item.getName());
					}
				}
			try {
				sleep(500);
			} catch (InterruptedException e) {
				// An interrupt ends the thread even while threadStarted is still true.
				return;
			}
		}
	}
}
