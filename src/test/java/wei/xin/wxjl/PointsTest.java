/*
 * Tests the points screen JfActivity, the AService that stores points locally and in the cloud,
 * the code exchange, the per-wall app-list editor and the download-complete receiver. Cloud data
 * lives in the map that AppTest clears. Queued service intents run only when runServices is
 * called, so each test first sets up local and cloud state and then triggers the screen or
 * service.
 */
package wei.xin.wxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PointsTest extends AppTest {
    /**
     * Text shown for each wall that has no saved app list. The apps_info line repeats it five
     * times, once per wall.
     */
    private static final String NONE = "尚未通过该方式安装应用";

    private JfActivity open() {
        return Robolectric.setupActivity(JfActivity.class);
    }

    private String points(JfActivity activity) {
        return ((TextView) activity.findViewById(R.id.current_points)).getText().toString();
    }

    private void clear(String prefs) {
        app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void screenShowsPointsAppsAndFetchesConfig() throws AVException {
        AVObject config = new AVObject("Config");
        config.put("up_version", 1);
        config.save();
        JfActivity activity = open();
        idle();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(text(R.string.points, 0f, 0f, 0f), points(activity));
        assertEquals(text(R.string.installed_apps_info, NONE, NONE, NONE, NONE, NONE),
                ((TextView) activity.findViewById(R.id.apps_info)).getText().toString());
        assertTrue(PrefsUtil.isUpdateRequired(app));
        assertEquals("wei.xin.wxjl.action.SYNC", runServices());
    }

    @Test
    public void syncRefreshesPointsOrFails() throws Exception {
        AService.startWaps(app, 500);
        runServices();
        // Clearing the local store leaves the 500 only in the cloud. The sync button must fetch it
        // back, running a SYNC of its own after the one from onCreate.
        clear("points_store");
        JfActivity activity = open();
        activity.findViewById(R.id.sync).performClick();
        assertEquals("wei.xin.wxjl.action.SYNC wei.xin.wxjl.action.SYNC", runServices());
        assertEquals(text(R.string.sync_jf_success), toast());
        assertEquals(text(R.string.points, 500f, 500f, 0f), points(activity));
        // Wiping the cloud makes the next sync fail.
        reset();
        activity.findViewById(R.id.sync).performClick();
        runServices();
        assertEquals(text(R.string.sync_jf_failed), toast());
    }

    @Test
    public void serviceStoresPointsOnDeviceAndInCloud() throws AVException {
        AService.startWaps(app, 100);
        AService.startDian(app, 200);
        AService.startDomob(app, 300, null);
        AService.startYoumi(app, 50, null);
        // Two Youmi awards of 50 add up in the cloud record to 100. The local total is
        // 100+200+300+50+50 = 700, and sync rebuilds the same 700 from the cloud after the local
        // store is cleared.
        AService.startYoumi(app, 50, null);
        runServices();
        PointsStore store = PointsStore.getInstance(app);
        assertEquals(700f, store.getTotalPoints(), 0);
        AVObject record = ServerHelper.record(false);
        assertEquals(100, record.getDouble(PointsStore.WAPS), 0);
        assertEquals(100, record.getDouble(PointsStore.YOUMI), 0);
        clear("points_store");
        assertTrue(OfferHelper.sync(app));
        assertEquals(700f, store.getTotalPoints(), 0);
    }

    @Test
    public void serviceRules() {
        // With LocationPrefs.ALLOWED set to false, the screen does not flag an update, and a WAPS
        // intent is handled without initializing or changing the store.
        PrefsUtil.getPrefs(app).edit().putBoolean(LocationPrefs.ALLOWED, false).commit();
        open();
        idle();
        assertFalse(PrefsUtil.isUpdateRequired(app));
        AService.startWaps(app, 100);
        assertEquals("wei.xin.wxjl.action.WAPS", runServices());
        PointsStore store = PointsStore.getInstance(app);
        assertFalse(store.isInitialized());
        assertEquals(0f, store.getTotalPoints(), 0);
        PrefsUtil.getPrefs(app).edit().remove(LocationPrefs.ALLOWED).commit();
        // The test pins these values: a Youmi amount of -100 initializes the store but leaves the
        // total at 0, and -99 is stored as -99.
        AService.startYoumi(app, -100, null);
        runServices();
        assertTrue(store.isInitialized());
        assertEquals(0f, store.getTotalPoints(), 0);
        AService.startYoumi(app, -99, null);
        runServices();
        assertEquals(-99f, store.getTotalPoints(), 0);
    }

    @Test
    public void exchangeNeedsPointsAndAKeyFromTheCloud() {
        JfActivity activity = open();
        runServices();
        activity.findViewById(R.id.zcm).performClick();
        assertEquals(text(R.string.dhm_no_more_points), toast());
        PointsStore store = PointsStore.getInstance(app);
        // 45000 earned with 20000 used is refused the same as an empty balance. After used drops
        // to 0, the request goes to the cloud, which has no code and so fails.
        store.set(PointsStore.WAPS, 45000);
        store.set(PointsStore.USED, 20000);
        activity.findViewById(R.id.zcm).performClick();
        assertEquals(text(R.string.dhm_no_more_points), toast());
        store.set(PointsStore.USED, 0);
        activity.findViewById(R.id.zcm).performClick();
        idle();
        assertEquals(text(R.string.dhm_error), toast());
        // Once a code is stored locally, it is shown in a toast and in the dhm view, without any
        // cloud answer.
        store.setDhmKey("K-1");
        activity.findViewById(R.id.zcm).performClick();
        idle();
        assertEquals(text(R.string.dhm_already_tips, "K-1"), toast());
        TextView dhm = (TextView) activity.findViewById(R.id.dhm);
        assertEquals(View.VISIBLE, dhm.getVisibility());
        assertEquals(text(R.string.dhm_text, "K-1"), dhm.getText().toString());
        // The test pins that finishExchange(12) shows the code tips and finishExchange(33) shows
        // the not-enough-points toast.
        new JfActivity.ExchangeTask(activity).finishExchange(12);
        assertEquals(text(R.string.dhm_tips, "K-1"), toast());
        new JfActivity.ExchangeTask(activity).finishExchange(33);
        assertEquals(text(R.string.dhm_no_more_points), toast());
        ActivityController<JfActivity> controller = Robolectric.buildActivity(JfActivity.class).setup();
        controller.get().findViewById(R.id.zcm).performClick();
        // The exchange dialog opened just before must be dismissed when the activity is destroyed.
        controller.pause().stop().destroy();
        assertFalse("the dialog closes with its screen", ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    @Test
    public void editorLoadsSavesAndKeepsAppTexts() throws Exception {
        JfActivity jf = open();
        runServices();
        OfferHelper.saveApps(app, "ym", "微信");
        int[] buttons = {R.id.youmi_edit, R.id.domob_edit, R.id.dianjoy_edit, R.id.waps_edit, R.id.qumi_edit};
        // Extra types follow the button order youmi, domob, dianjoy, waps, qumi; 4 is not used.
        int[] types = {1, 2, 3, 5, 6};
        for (int i = 0; i < buttons.length; i++) {
            jf.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(jf).getNextStartedActivity();
            assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("extra_type", 0));
        }
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("extra_type", 1)).setup();
        idle();
        EditorActivity editor = controller.get();
        EditText text = (EditText) editor.findViewById(R.id.editor);
        assertEquals("微信", text.getText().toString());
        assertEquals(text(R.string.youmi_app_label), ((TextView) editor.findViewById(R.id.text)).getText().toString());
        text.setText("微信,QQ");
        editor.findViewById(R.id.save).performClick();
        idle();
        assertEquals(text(R.string.save_success), toast());
        // The saved text is only checked after the pause, as the save is read back from prefs key
        // "ym".
        controller.pause();
        assertEquals("微信,QQ", PrefsUtil.getPrefs(app).getString("ym", null));
        jf = open();
        assertTrue(((TextView) jf.findViewById(R.id.apps_info)).getText().toString().startsWith("有米：微信,QQ\n"));
        // An empty cloud makes the next save fail.
        reset();
        editor.findViewById(R.id.save).performClick();
        idle();
        assertEquals(text(R.string.save_failed), toast());
        PrefsUtil.getPrefs(app).edit().remove("ym").commit();
        List<Runnable> running = new ArrayList<>();
        // Collecting tasks without running them keeps the load and save dialogs open at destroy.
        // The tasks are run afterwards, so their results arrive after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        controller.get().findViewById(R.id.save).performClick();
        controller.pause().stop().destroy();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the load and save dialogs close with their screen", dialog.isShowing());
        }
        running.forEach(Runnable::run);
        idle();
    }

    @Test
    public void finishedDownloadOpensItsInstaller() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = Uri.parse("file:///sdcard/Download/app.apk");
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/app.apk")).setDestinationUri(apk));
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The id is not yet stored under key_dl_id, so no installer starts.
        app.sendBroadcast(done);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        PrefsUtil.getPrefs(app).edit().putLong("key_dl_id", id).commit();
        // A completion for a different id than the stored one is also ignored.
        app.sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(done);
        idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(apk, installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
