/*
 * Builds an AdPackage from the offer JSON that AdDownloader hands to the service. A missing
 * adpackagename, ad_id, ad_subject or points field throws JSONException.
 */
package com.valneno.pointwall.util;

import com.sdk.model.AdItem;
import com.valneno.pointwall.AdPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

	public static AdPackage parseAdPackage(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		AdPackage p = new AdPackage();
		p.setPackageName(o.getString("adpackagename"));
		p.setAdItem(new AdItem(o.getString("ad_id"), o.getString("ad_subject"), o.getInt("points")));
		return p;
	}
}
