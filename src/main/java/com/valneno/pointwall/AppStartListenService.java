/*
 * Keeps a long-lived service that collects package records and listen items from start intents and
 * hands them to one background ListenThread. Package records arrive as JSON in the "student_id"
 * extra and are de-duplicated by package name before being stored and announced to ShowActivity's
 * UI handler. Listen items arrive in "str_to_listen" with two interval extras. The thread is
 * created on the first intent that carries either kind of data. Task and award announcements go to
 * the shared TaskExecutor only while it is not shut down.
 */
package com.valneno.pointwall;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valneno.pointwall.util.AdParser;
import com.sdk.download.core.TaskExecutor;
import com.sdk.model.AdItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartListenService extends Service{

	private ActivityManager activityManager;// 进程管理
	ArrayList packageList;
	ArrayList adItems;
	Long timeInterval;
	int appInterval;
	AdPackage pendingAd;
	boolean enabled = true;
	int retryCount = 0;
	String lastResult = "";
	int state = 0;
	public static final String KEY_PACKAGES = "as_packages";
	boolean threadStarted = false;
	private ListenThread listenThread;//用于监听
	private String listenString;// 字符串监听

	/**
	 * Queues a TaskRunnable for the string on the shared executor; once the executor is shut down
	 * the request is dropped instead of being handed to execute.
	 */
	public void doTaskAnnounce(String str) {
		if (!TaskExecutor.getExecutor().isShutdown()) {
			TaskExecutor.getExecutor().execute(new TaskRunnable(this, str));
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * Same guard as doTaskAnnounce, but the AwardRunnable receives the ad, the string, the package
	 * name and the type together.
	 */
	public void doawardannounce(AdItem ad, String str, String packagename,
			int type) {// 推送奖励积分
		if (!TaskExecutor.getExecutor().isShutdown()) {
			TaskExecutor.getExecutor().execute(new AwardRunnable(this, type, str, packagename, ad));
		}
	}

	private FinishTaskListener finishListener = null;

	public void award() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		// The lists are created here, and onCreate runs before any onStartCommand, so the lookups
		// below need no null checks.
		packageList = new ArrayList();
		adItems = new ArrayList();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Dropping the thread reference means a later onStartCommand creates and starts a new
		// ListenThread, because that method only tests listenThread for null.
		threadStarted = false;
		listenThread = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/**
		 * 如果是本地应用监听，intent中携带了json对象（student_id）
		 * 如果是字符串监听，intent中携带了str_to_listen，各项以逗号分隔，项内以|分隔
		 */
		String stud = null;
		// The catch covers a null intent, which the system passes when it restarts a sticky
		// service; stud then stays null and this branch is skipped.
		try {
			stud = intent.getStringExtra("student_id");
		} catch (Exception e) {
		}
		if (stud != null) {
			AdPackage adpackage = new AdPackage();
			try {
				JSONObject jsonobject = new JSONObject(stud);
				int i = 0;
				// Sets i to 1 when any stored package has the incoming adpackagename, compared
				// case-insensitively, so "com.a.B" and "com.a.b" count as one. If the JSON lacks
				// that key, getString throws and nothing is added.
				for (int j = 0; j < packageList.size(); j++) {
					if (((AdPackage) packageList.get(j)).getPackageName() != null
							&& ((AdPackage) packageList.get(j)).getPackageName()
									.equalsIgnoreCase("" + jsonobject.getString("adpackagename")))
						i = 1;
				}

				if (i == 0) {
					// Only new packages are parsed and stored; message 14 tells ShowActivity's UI
					// handler that the list grew.
					adpackage = AdParser.parseAdPackage(stud);
					packageList.add(adpackage);
					Message message = ShowActivity.mUiHandler
							.obtainMessage();
					message.what = 14;
					ShowActivity.mUiHandler.sendMessage(message);
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			if (listenThread == null) {
				listenThread = new ListenThread(this);
				threadStarted = true;
				listenThread.start();
			}
		}
		String str = "";
		try {
			str = intent.getStringExtra("str_to_listen");
		} catch (Exception e) {
		}
		if (str != null && !str.equalsIgnoreCase("")) {
			String timeinterval = null;
			try {
				timeinterval = intent.getStringExtra("timinterval");
			} catch (Exception e) {
			}
			// The extra holds minutes; for example "5" gives 5 * 60 * 1000 = 300000 milliseconds.
			timeInterval = (long) (Integer.valueOf(timeinterval) * 60 * 1000);
			String appinterval = "";
			try {
				appinterval = intent.getStringExtra("appinterval");
			} catch (Exception e) {
			}
			appInterval = Integer.valueOf(appinterval);
			listenString = str;
			// Items are parsed only while the list is empty, so later intents update listenString
			// and the intervals but keep the first list. "1|foo,2|bar" yields two items, type "1"
			// named "foo" and type "2" named "bar". The pipe is escaped because split takes a
			// regular expression.
			if (adItems.size() <= 0) {
				adItems = new ArrayList();
				String str1[] = str.split(",");
				for (int j = 0; j < str1.length; j++) {
					String str2[] = str1[j].split("\\|");
					ListenItem ad = new ListenItem();
					ad.setListenType(str2[0]);
					ad.setName(str2[1]);
					adItems.add(ad);
				}

			}
			if (listenThread == null) {
				listenThread = new ListenThread(this);
				threadStarted = true;
				listenThread.start();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, delivering a
		// null intent.
		return START_STICKY;
	}

	/**
	 * Holds one listener; each call replaces the previous one.
	 */
	public void setOnFinishTask(FinishTaskListener finishtasklistener) {
		finishListener = finishtasklistener;
	}
}
