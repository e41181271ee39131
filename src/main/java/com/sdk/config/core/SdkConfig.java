/*
 * Holds the SDK's credentials in static fields and turns them into URL query parameters. Each
 * wider setup method first calls the narrower one, which clears channel and user, and then sets
 * its own extra fields. So the last setup call fully replaces any earlier one.
 */
package com.sdk.config.core;

import android.content.Context;
import android.net.Uri;

public class SdkConfig {
	public static boolean queryFlag;
	public static String appId = "";
	private static String secret = "", channel = "", user = "";

	public static void setup(Context context, String key, String sec) {
		appId = key;
		secret = sec;
		channel = "";
		user = "";
	}

	public static void setupWithChannel(Context context, String key, String sec, String ch) {
		setup(context, key, sec);
		channel = ch;
	}

	public static void setupWithUser(Context context, String key, String sec, String ch, String userId) {
		setupWithChannel(context, key, sec, ch);
		user = userId;
	}

	public static String getUrlParams() {
		// Every value is URI-encoded, so for example a channel of "a b" is sent as a%20b.
		return "appid=" + Uri.encode(appId) + "&appsec=" + Uri.encode(secret)
				+ "&channel=" + Uri.encode(channel) + "&user=" + Uri.encode(user);
	}
}
