/*
 * Downloads an offer's APK on the shared worker pool and reports progress to the caller's Handler
 * as what=7 messages carrying a small JSON text. When the download ends it opens the package
 * installer and starts AppStartListenService with the offer's JSON, so the service can watch for
 * the package. download only queues the work and load does it on a pool thread. Any failure,
 * including a missing JSON field, ends in a single status 0 report.
 */
package com.sdk.download.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.valneno.pointwall.AppStartListenService;
import com.valneno.pointwall.QSdkManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AdDownloader {
	private static final AdDownloader instance = new AdDownloader();

	public static AdDownloader getInstance() {
		return instance;
	}

	/**
	 * Downloads the offer's download_url into the qumi apk folder, reporting what=7 {rate, adid,
	 * status} (1 loading, 2 loaded, 0 failed), then opens the installer and has
	 * AppStartListenService watch the offer's package.
	 */
	public static void download(final String info, final Handler handler) {
		TaskExecutor.getExecutor().execute(new Runnable() {
			public void run() {
				load(info, handler);
			}
		});
	}

	private static void load(String info, Handler handler) {
		String adid = "";
		try {
			JSONObject o = new JSONObject(info);
			// adid is read before anything else can fail, so later failures still report it. If
			// parsing itself fails, the failure report carries an empty id.
			adid = o.getString("ad_id");
			String pkg = o.getString("package_name");
			Context c = QSdkManager.ctx;
			File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? Environment.getExternalStorageDirectory() : c.getFilesDir();
			File apk = new File(root, "qumi/apk/" + pkg + ".apk");
			URLConnection con = new URL(o.getString("download_url")).openConnection();
			long len = con.getContentLength(), done = 0;
			int rate = -1;
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// Percent done: 4096 of 16384 bytes gives 25. When the server sends no length
					// (-1) it stays 0. A report is sent only when the percent changes, so there
					// are at most 101 progress messages however many chunks arrive.
					int r = len > 0 ? (int) (done * 100 / len) : 0;
					if (r != rate)
						report(handler, rate = r, adid, 1);
				}
			}
			report(handler, 100, adid, 2);
			c.startActivity(new Intent(Intent.ACTION_VIEW)
					.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// The service's JSON gets the package under adpackagename, the key AdParser reads.
			o.put("adpackagename", pkg);
			c.startService(new Intent(c, AppStartListenService.class).putExtra("student_id", o.toString()));
		} catch (Exception e) {
			report(handler, 0, adid, 0);
		}
	}

	private static void report(Handler handler, int rate, String adid, int status) {
		handler.obtainMessage(7, "{\"rate\":\"" + rate + "\",\"adid\":" + JSONObject.quote(adid)
				+ ",\"status\":" + status + "}").sendToTarget();
	}
}
