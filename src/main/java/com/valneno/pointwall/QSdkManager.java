/*
 * Holds the SDK's process-wide state in static fields plus a single instance built by one of the
 * init overloads. init(Context) reads the app id, secret, channel and user account from manifest
 * meta-data and delegates to the five-argument init. That init configures SdkConfig through the
 * constructor and creates the PointsManager. Instance methods forward points, download and
 * offer-wall work to PointsManager, AdDownloader and ShowActivity, so init must run first;
 * getsdkInstance returns null before that. The cookie helpers read and write values through
 * CookieFile using the static context.
 */
package com.valneno.pointwall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import com.sdk.config.core.CookieFile;
import com.sdk.config.core.SdkConfig;
import com.sdk.download.core.AdDownloader;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class QSdkManager {

	public static String andatastr = "";
	public static Context ctx;
	public static boolean dcflg = true;
	public static int dctime = 0;
	private static PointsManager pointsManager = null;

	private static QSdkManager sdkInstance = null;
	public static String displayAdURLParams;

	public static boolean wlst = true;
	private static String rootDir="/qumi/";
	public static int myirtime = 0;
	public static String mUserids = "";
	private String tag = "QuMiOffersManager";

	public static String us = "";

	public static String getUs() {
		return us;
	}

	/**
	 * Builds a CookieFile from the static ctx, so some init or getsdkInstance(Context) call must
	 * have stored a context first.
	 */
	public static String getcookie(String appidofcookie,
			String configlineincookiefile) {

		CookieFile cf = new CookieFile(
				ctx, appidofcookie);
		return cf.getValue(configlineincookiefile);

	}

	public static QSdkManager getsdkInstance() {
		return sdkInstance;
	}

	/**
	 * Only replaces the stored context; it never creates the instance.
	 */
	public static QSdkManager getsdkInstance(Context context) {
		ctx = context;
		return sdkInstance;
	}

	public static void init(Context context) {
		ctx = context;
		String appid = "";
		String appsec = "";
		int ch = 0;
		String userId="";
		try {

			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			// Missing keys give null strings and a channel of 0; only the user id is turned into
			// an empty string. If the package lookup fails, the defaults "" and 0 are passed on,
			// so the channel becomes "0".
			appid = info.metaData.getString("QuMiappid");
			appsec = info.metaData.getString("QuMiappsec");
			ch = info.metaData.getInt("QuMiChannel");
			userId = info.metaData.getString("QMUserAccountName");
			if(userId==null){
				userId="";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		init(context, appid, appsec,String.valueOf(ch),userId);

	}

	/**
	 * Uses the constructor without channel or user, which calls SdkConfig.setup.
	 */
	public static void init(Context context, String appid, String appsec) {
		ctx = context;
		myappkey = "";
		sdkInstance = new QSdkManager(context, appid, appsec);
		pointsManager = new PointsManager(context);
	}

	public static String myappkey = "";

	public static void init(Context context, String appid, String appsec,
			String ch, String userid) {
		ctx = context;
		myappkey = "";
		sdkInstance = new QSdkManager(context, appid, appsec, ch, userid);
		pointsManager = new PointsManager(context);
	}

	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, always 32 characters, or "" when
	 * the MD5 algorithm cannot be obtained.
	 */
	public static String md5(String str) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		byte[] byteArray = str.getBytes(Charset.forName("UTF-8"));
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns a signed byte such as -1 into 255 ("ff"). Values below 16 get a
			// leading zero, so 0x0a becomes "0a" and not "a".
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public static boolean queryflg() {

		return SdkConfig.queryFlag;

	}

	public static void savecookie(String appidofcookie,
			String configlineincookiefile, String preconfig) {
		CookieFile cf = new CookieFile(
				ctx, appidofcookie);
		cf.setValue(configlineincookiefile, preconfig);

	}

	public void awardPoints(QEarnNotifier notifier, int amount) {
		pointsManager.awardPoints(notifier, amount);
	}

	public void downjfAd(String info, Handler mhandler) {
		AdDownloader.getInstance();
		AdDownloader.download(info, mhandler);
	}

	/**
	 * Creates cache/ and apk/ under /qumi/ on external storage when it is mounted, otherwise under
	 * the app's internal files directory. Each folder is created only if missing, and
	 * PointsManager.initOffers runs in both cases.
	 */
	public void initOfferAd(Context context) {
		String sdcardState = Environment.getExternalStorageState();
		if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			File cacheDir = new File(Environment.getExternalStorageDirectory()
					+ rootDir + "cache/");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File listDir = new File(Environment.getExternalStorageDirectory()
					+ rootDir + "apk/");
			if (!listDir.exists()) {
				listDir.mkdirs();
			}
		} else {
			File cacheDir = new File(context.getFilesDir() + rootDir
					+ "cache/");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File listDir = new File(context.getFilesDir()
					+ rootDir + "apk/");
			if (!listDir.exists()) {
				listDir.mkdirs();
			}
		}
		pointsManager.initOffers(context);

	}

	/**
	 * 初始化SDK（传入渠道号）
	 * 
	 * @param context
	 * @param key
	 *            应用 ID
	 * @param secret
	 *            应用密钥
	 * @param channel
	 *            分发渠道
	 */
	public QSdkManager(Context context, String key, String secret,
			String channel) {
		ctx = context;
		SdkConfig.setupWithChannel(context, key, secret, channel);
	}

	public QSdkManager(Context context, String key, String secret,
			String channel, String userId) {
		ctx = context;
		SdkConfig.setupWithUser(context, key, secret, channel,
				userId);
	}

	/**
	 * 初始化sdk
	 * 
	 * @param context
	 * @param key
	 *            应用 ID
	 * @param secret
	 *            应用密钥
	 */
	public QSdkManager(Context context, String key, String secret) {

		ctx = context;
		SdkConfig.setup(context, key, secret);

	}

	private String extraParams = null;

	private boolean offersEnabled = true;

	public int prvsadid = 0;
	public int prvsadnum = 0;

	/**
	 * Stores the listener in PointsManager.notifier, where ShowActivity.onCreate picks it up. The
	 * activity is started from PointsManager.context, which may not be an Activity, hence
	 * FLAG_ACTIVITY_NEW_TASK. Nothing is started while wlst is false.
	 */
	public synchronized void showOffers(QEarnNotifier alistener) {

		PointsManager.notifier = alistener;

		Intent intent = new Intent(
				PointsManager.context, ShowActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("URL_PARAMS", SdkConfig.getUrlParams());
		if (wlst)
			PointsManager.context.startActivity(intent);

	}

	/**
	 * The listener is stored before the thread starts, so PointsRunnable finds it and reports
	 * asynchronously off the caller's thread.
	 */
	public void showpoints(QEarnNotifier alistener) {
		PointsManager.notifier = alistener;
		new Thread(new PointsRunnable(pointsManager)).start();
	}

	public void spendPoints(QEarnNotifier notifier, int amount) {
		pointsManager.spendPoints(notifier, amount);
	}

}
