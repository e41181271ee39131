/*
 * Saves the flag 1 under "task_" plus the "type|name" item in the current app id's cookie store.
 * The service argument is ignored.
 */
package com.valneno.pointwall;

import com.sdk.config.core.SdkConfig;

/** Records a str_to_listen item seen running ("type|name") with the ad service's stand-in. */
class TaskRunnable implements Runnable {
	private final String item;

	TaskRunnable(AppStartListenService service, String item) {
		this.item = item;
	}

	public void run() {
		QSdkManager.savecookie(SdkConfig.appId, "task_" + item, "1");
	}
}
