/*
 * Robolectric tests for the Qumi offer wall. QumiHelper.init runs before each test, and showOffers
 * starts ShowActivity. ShowActivity's static webView exposes the index, feedback and control
 * JavaScript interfaces. Each test calls those interfaces directly as the page would, then checks
 * what the activity sends back: URLs loaded into the web view, started activities and services,
 * stored cookies and toasts. Work done off the main thread is waited for with await, which polls
 * and drains the main looper.
 */
package com.valneno.pointwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sdk.config.core.SdkConfig;
import com.sdk.download.core.AppChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import wei.xin.wxjl.QumiHelper;

@RunWith(RobolectricTestRunner.class)
public class QumiWallTest {
	/**
	 * Shared by every test, so files and preferences written by QumiHelper.init or by a previous
	 * open() are visible to the next call in the same test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		QumiHelper.init(app);
	}

	/**
	 * Relies on setUp having called QumiHelper.init. It checks that showOffers starts ShowActivity
	 * with parameters built from that init, where user is empty. It then builds a fully set-up
	 * activity from the very intent that was started, so ShowActivity.webView is the one that
	 * activity created.
	 */
	private ShowActivity open() {
		QumiHelper.showOffers();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("appid=wxjl&appsec=wxjlsec&channel=1&user=", i.getStringExtra("URL_PARAMS"));
		return Robolectric.buildActivity(ShowActivity.class, i).setup().get();
	}

	private static ShadowWebView web() {
		return shadowOf(ShowActivity.webView);
	}

	private static JsCallAndroid js() {
		return (JsCallAndroid) web().getJavascriptInterface("index");
	}

	/**
	 * Polls up to 500 times with a 20 ms sleep between tries, roughly 10 seconds, draining the
	 * main looper each time. Background results posted to the UI thread are therefore delivered
	 * before the condition is checked again.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more drain after the condition holds, so UI work posted in the same step as the
		// awaited change (for example a loadUrl after a cookie write) has run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the offer JSON the page passes to the Java side. The subject is "s" plus the id,
	 * which is why the blocking checks below use "s5" and "s8". Points are always 50.
	 */
	private static String offer(String id, String pkg, String url, String jump) {
		return "{\"ad_id\":\"" + id + "\",\"ad_subject\":\"s" + id + "\",\"package_name\":\"" + pkg
				+ "\",\"download_url\":\"" + url + "\",\"web_jump\":\"" + jump + "\",\"points\":50}";
	}

	@Test
	public void opensTheWallOnItsExtractedPage() throws Exception {
		// QumiHelper.init alone must already have created the apk download directory, before any
		// wall is opened.
		assertTrue(new File(app.getFilesDir(), "qumi/apk").isDirectory());
		ShowActivity a = open();
		File index = new File(a.getFilesDir(), "android/index.html");
		assertEquals("file://" + index, web().getLastLoadedUrl());
		for (String name : new String[] {"index", "feedback", "control"})
			assertNotNull(name, web().getJavascriptInterface(name));
		assertTrue(index.isFile());
		// Overwriting the extracted page and opening again proves the second open does not extract
		// index.html a second time over an existing file.
		Files.write(index.toPath(), "kept".getBytes());
		open();
		assertEquals("kept", new String(Files.readAllBytes(index.toPath())));
	}

	@Test
	public void noNetworkShowsTheErrorLayoutAndBackFollowsPageState() throws Exception {
		// A null active network makes the wall show its error layout instead of the page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShowActivity a = open();
		await(() -> a.contentLayout.isShown());
		// The reload button is looked up by position, as the third child of the error layout, so
		// changing that layout's child order breaks this test.
		Button reload = (Button) a.contentLayout.getChildAt(2);
		assertEquals("重新加载", reload.getText());
		reload.performClick();
		assertEquals(View.VISIBLE, ShowActivity.webView.getVisibility());
		assertEquals(1, web().getReloadInvocations());

		web().setCanGoBack(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the page state is still at its initial value, back does not call goBack, even
		// though the web view could go back.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, web().getGoBackInvocations());
		((ControlInterface) web().getJavascriptInterface("control")).setPageState(2);
		// After the page reports state 2, back is consumed (returns true) and goes back exactly
		// once.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web().getGoBackInvocations());
	}

	@Test
	public void downloadsAnOfferThenInstallsAndWatchesIt() throws Exception {
		// Port 0 lets the system choose a free port. Only /a.apk is registered, so /missing.apk
		// gets the server's default not-found reply, which drives the failure case below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Twenty thousand zero bytes: the content does not matter, only that the saved file's
		// length matches what was served.
		byte[] apk = new byte[20000];
		server.createContext("/a.apk", x -> {
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			open();
			js().clickOnAndroid(offer("1", "com.qm.a", base + "/a.apk", "0"));
			// The watch service is started only after the download finishes, so its appearance is
			// the signal that the earlier steps are done.
			await(() -> shadowOf(app).peekNextStartedService() != null);
			assertTrue(web().getLastLoadedUrl().contains("\"adid\":\"1\",\"status\":2"));
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.length, new File(install.getData().getPath()).length());
			// The file lands under files/qumi/apk and is named after the offer's package, which is
			// the directory checked in the first test.
			assertTrue(install.getData().getPath().endsWith("/qumi/apk/com.qm.a.apk"));
			String watched = shadowOf(app).getNextStartedService().getStringExtra("student_id");
			assertTrue(watched.contains("\"adpackagename\":\"com.qm.a\""));

			js().clickOnAndroid(offer("2", "com.qm.b", base + "/missing.apk", "0"));
			// A failed download is reported to the page as status 0, and no installer is started.
			await(() -> web().getLastLoadedUrl().contains("\"adid\":\"2\",\"status\":0"));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void answersThePageCalls() throws Exception {
		ShowActivity a = open();
		// With web_jump "1" no download happens; the URL is opened in a view intent straight away,
		// so port 1 is never contacted.
		js().clickOnAndroid(offer("3", "com.qm.c", "http://127.0.0.1:1/c", "1"));
		assertEquals(Uri.parse("http://127.0.0.1:1/c"), shadowOf(app).getNextStartedActivity().getData());

		PackageInfo p = new PackageInfo();
		p.packageName = "com.qm.installed";
		shadowOf(app.getPackageManager()).installPackage(p);
		// Offers whose package is already installed are reported to the page as status 4.
		js().passId(offer("4", "com.qm.installed", "", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web().getLastLoadedUrl().contains("\"adid\":\"4\",\"status\":4"));
		// A blocked subject is reported as status 3, and a click_<id> flag is written to the
		// feedback cookies in the background, which is why the test awaits it.
		AppChecker.blockSubject("s5");
		js().passId(offer("5", "com.qm.e", "", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web().getLastLoadedUrl().contains("\"adid\":\"5\",\"status\":3"));
		await(() -> "1".equals(QSdkManager.getcookie("feedback", "click_5")));

		// The feedback entry is stored as "name|package" under the ad id, and the page is told
		// through feedbackSent with that id.
		js().cilckfeed("6", "name", "com.qm.f");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("name|com.qm.f", QSdkManager.getcookie("feedback", "6"));
		assertEquals("javascript:feedbackSent(\"6\")", web().getLastLoadedUrl());

		js().showHash("7");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.indexUrl + "#7", web().getLastLoadedUrl());

		// The special string "padeClose" passed to clickOnAndroid closes the activity instead of
		// being parsed as an offer.
		js().clickOnAndroid("padeClose");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void awardsAWatchedPackageOnceWhenItRuns() throws Exception {
		open();
		// Adds adpackagename to the offer, the field the watch service keys on.
		String watched = offer("8", "com.qm.h", "", "0").replace("}", ",\"adpackagename\":\"com.qm.h\"}");
		Intent i = new Intent(app, AppStartListenService.class).putExtra("student_id", watched)
				.putExtra("str_to_listen", "1|com.qm.t").putExtra("timinterval", "1").putExtra("appinterval", "1");
		// Two starts with the same offer must leave one watched package. Each start makes the page
		// refresh.
		ServiceController<AppStartListenService> c = Robolectric.buildService(AppStartListenService.class, i)
				.create().startCommand(0, 1).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:refresh()", web().getLastLoadedUrl());
		assertEquals(1, c.get().packageList.size());

		ActivityManager.RunningAppProcessInfo h = new ActivityManager.RunningAppProcessInfo("com.qm.h", 2, null);
		ActivityManager.RunningAppProcessInfo t = new ActivityManager.RunningAppProcessInfo("com.qm.t", 3, null);
		// Both the watched package and the task package appear as running processes. The service
		// should then award ad 8 (status 3) and set the task_<str_to_listen> cookie under
		// SdkConfig.appId.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(h, t));
		await(() -> web().getLastLoadedUrl().contains("\"adid\":\"8\",\"status\":3")
				&& "1".equals(QSdkManager.getcookie(SdkConfig.appId, "task_1|com.qm.t")));
		// Destroying the service must clear its watch list. The award must have blocked subject s8
		// and shown a toast with the offer's 50 points.
		c.destroy();
		assertTrue(AppChecker.isBlockedSubject("s8"));
		assertEquals("趣米：50", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().packageList.isEmpty());
	}

	@Test
	public void keepsTheBalanceAndRefusesOverspending() throws Exception {
		List<String> heard = new ArrayList<>();
		QEarnNotifier n = new QEarnNotifier() {
			public void earnedPoints(int total) {
				heard.add("" + total);
			}

			public void earnFailed(String error) {
				heard.add("failed");
			}
		};
		QSdkManager m = QSdkManager.getsdkInstance();
		// Callbacks arrive asynchronously. Award 30 gives 30, spend 10 gives 20, spend 50 fails
		// because only 20 is left and the balance stays at 20, so showpoints reports 20. The test
		// waits for exactly four callbacks.
		m.awardPoints(n, 30);
		m.spendPoints(n, 10);
		m.spendPoints(n, 50);
		m.showpoints(n);
		await(() -> heard.size() == 4);
		assertEquals(Arrays.asList("30", "20", "failed", "20"), heard);

		QSdkManager.savecookie("c", "k", "v");
		assertEquals("v", QSdkManager.getcookie("c", "k"));
		// md5 must return the lowercase hex digest; "abc" is the standard MD5 test vector.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", QSdkManager.md5("abc"));
	}

	@Test
	public void packageChangesRefreshThePage() {
		open();
		for (String action : new String[] {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
			// Loading about:blank first makes each refresh observable on its own, because the last
			// loaded URL would otherwise already be the refresh from the first broadcast.
			ShowActivity.webView.loadUrl("about:blank");
			app.sendBroadcast(new Intent(action, Uri.parse("package:com.qm.i")));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("javascript:refresh()", web().getLastLoadedUrl());
		}
	}
}
