/*
 * Asks the PackageManager whether a package is installed. It also keeps, per app id, a record of
 * rewarded offer subjects in QSdkManager's cookie store, under "subject_" plus the subject.
 */
package com.sdk.download.core;

import android.content.pm.PackageManager;

import com.sdk.config.core.SdkConfig;
import com.valneno.pointwall.QSdkManager;

public class AppChecker {

	public static boolean isPackageInstalled(String packageName) {
		try {
			QSdkManager.ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True for an offer subject already rewarded on this device. */
	public static boolean isBlockedSubject(String subject) {
		// Only the stored text "1" counts as blocked; any other value, or none, does not.
		return "1".equals(QSdkManager.getcookie(SdkConfig.appId, "subject_" + subject));
	}

	public static void blockSubject(String subject) {
		QSdkManager.savecookie(SdkConfig.appId, "subject_" + subject, "1");
	}
}
