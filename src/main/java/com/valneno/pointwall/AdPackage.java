/*
 * Mutable pair of a package name and its offer. AdParser fills it, and ListenThread compares the
 * name against running process names.
 */
package com.valneno.pointwall;

import com.sdk.model.AdItem;

/** A downloaded offer's package, watched until it first runs. */
public class AdPackage {
	private String packageName;
	private AdItem adItem;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public AdItem getAdItem() {
		return adItem;
	}

	public void setAdItem(AdItem adItem) {
		this.adItem = adItem;
	}
}
