/*
 * Tests the settings screen that the launcher opens. MainActivity hosts a PreferenceFragmentCompat
 * in R.id.content. Rows are clicked through AppTest.clickRow, and each test checks the toast,
 * dialog, file or service that the click produces. Network state and the cloud come from AppTest's
 * reset, so cloud lookups for keys find nothing.
 */
package wei.xin.wxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class SettingsTest extends AppTest {
    private PreferenceFragmentCompat start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The README's start: the manifest's launcher, started as Android starts it, prints its screen. */
    @Test
    public void launcherShowsSettingsAndReportsPages() throws Exception {
        // The activity class comes from the manifest's launcher entry rather than being named, so
        // the test follows whichever activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class), launch).setup();
        AppCompatActivity activity = controller.get();
        CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
        assertEquals("微信精灵", title);
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        StringBuilder screen = new StringBuilder("[").append(title).append("]");
        // findPreference returns null for a missing key, so renaming any of these preferences
        // fails here with a NullPointerException.
        for (String key : new String[]{"luck_money", "retwitt", "radar", "check_update", "input_keys", "jf"}) {
            screen.append("\n  ").append(fragment.findPreference(key).getTitle());
        }
        System.out.println(screen);
        clickRow(fragment, "赚积分换注册码");
        assertEquals(JfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs the full lifecycle to the end, so teardown code is exercised as well.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void switchesCreateAndDeleteConfigFiles() {
        PreferenceFragmentCompat fragment = start();
        // Each switch row is tied to a file in the app's files directory: turning it on creates
        // the file and turning it off deletes it.
        String[][] rows = {{"自动抢红包", "lucks"}, {"朋友圈转发", "zfs"}, {"雷达加好友", "radar"}};
        for (String[] row : rows) {
            File file = new File(app.getFilesDir(), row[1]);
            clickRow(fragment, row[0]);
            assertTrue(row[1], file.exists());
            clickRow(fragment, row[0]);
            assertFalse(row[1], file.exists());
        }
    }

    @Test
    public void updateCheckShowsEachAnswer() {
        PreferenceFragmentCompat fragment = start();
        clickRow(fragment, "检查更新");
        assertEquals("已是最新版本", toast());
        // Writing version_code 2 into umeng_update preferences makes the check show a dialog
        // titled with the version and carrying the notes. With no data there, only a toast
        // appears.
        app.getSharedPreferences("umeng_update", 0).edit().putInt("version_code", 2)
                .putString("version", "1.1").putString("notes", "修复问题").commit();
        clickRow(fragment, "检查更新");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1", shadowOf(dialog).getTitle());
        assertEquals("修复问题", shadowOf(dialog).getMessage());
        // A connected mobile network and a disconnected wifi each give their own toast instead of
        // a check.
        network(ConnectivityManager.TYPE_MOBILE, true);
        clickRow(fragment, "检查更新");
        assertEquals("没有wifi连接， 只在wifi下更新", toast());
        network(ConnectivityManager.TYPE_WIFI, false);
        clickRow(fragment, "检查更新");
        assertEquals("更新超时，请检查网络", toast());
    }

    @Test
    public void keyIsRefusedByTheCloudAndProIsTold() {
        PreferenceFragmentCompat fragment = start();
        // Calling the change listener directly submits the key as the editor would. The cloud is
        // empty, so the key is refused and pro stays off.
        fragment.findPreference("input_keys").callChangeListener("ABCD-1234");
        idle();
        assertEquals(text(R.string.key_invalid), toast());
        assertFalse(SecurePref.getIns(app).isPro());
        SecurePref.getIns(app).setPro(true);
        clickRow(fragment, "输入注册码");
        assertEquals(text(R.string.is_pro), toast());
    }

    @Test
    public void startChecksTheKeyOncePerSevenDays() {
        SecurePref.getIns(app).setPro(true);
        start();
        // With pro set and no recent check, start queues a KEY service. Against the empty cloud it
        // turns pro off and records the check time.
        assertEquals("wei.xin.wxjl.action.KEY", runServices());
        assertFalse(SecurePref.getIns(app).isPro());
        long checked = PrefsUtil.getPrefs(app).getLong(PrefsUtil.KEY_CHECKED, 0);
        // The stored check time must be within a minute of now.
        assertTrue(System.currentTimeMillis() - checked < 60000);
        // A second start right after the check must queue no service.
        start();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
