/*
 * Tests the offer-wall buttons on JfActivity and the balance checks it runs on resume. The tests
 * seed each SDK's SharedPreferences with totals, open or close a wall dialog or cycle the
 * activity, and then check the toast and the AService intents that were queued. The intents are
 * read straight from the started-service queue, or run in order with runServices.
 */
package wei.xin.wxjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfferWallTest extends AppTest {
    private void balance(String network, String key, float value) {
        // Only the float form of the balance is written; dianjoy and waps totals are written
        // inline elsewhere because those tests store them as long and int.
        app.getSharedPreferences(network, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    private JfActivity open() {
        JfActivity activity = Robolectric.setupActivity(JfActivity.class);
        // Drops the services started by onCreate, so nextService sees only what the wall actions
        // start.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    private String wall(JfActivity activity, int button) {
        // The click opens an AlertDialog whose title names the wall. Dismissing it runs the wall's
        // close handling, and idle() lets the resulting toast and service start happen before the
        // caller checks them.
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        dialog.dismiss();
        idle();
        return title;
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void buttonsOpenEachWall() {
        JfActivity activity = open();
        assertEquals("Youmi", wall(activity, R.id.youmi));
        assertEquals("Domob", wall(activity, R.id.domob));
        assertEquals("Dianjoy", wall(activity, R.id.dianjoy));
        assertEquals("Waps", wall(activity, R.id.waps));
    }

    @Test
    public void closingWapsStoresOnlyAnIncrease() {
        JfActivity activity = open();
        // Worked case: stored 120 and SDK total 150 give a toast for the 30.0 gained and a WAPS
        // service carrying the new total 150.
        PointsStore.getInstance(app).set(PointsStore.WAPS, 120);
        app.getSharedPreferences("waps", Context.MODE_PRIVATE).edit().putInt("total", 150).commit();
        wall(activity, R.id.waps);
        assertEquals("获取到30.0万普积分", toast());
        Intent waps = nextService();
        assertEquals("wei.xin.wxjl.action.WAPS", waps.getAction());
        assertEquals(150f, waps.getFloatExtra("wei.xin.wxjl.extra.PARAM1", 0), 0);
        PointsStore.getInstance(app).set(PointsStore.WAPS, 150);
        // When the SDK total equals the stored value, nothing is started.
        wall(activity, R.id.waps);
        assertNull(nextService());
        network(ConnectivityManager.TYPE_WIFI, false);
        wall(activity, R.id.waps);
        assertEquals(text(R.string.get_waps_points_failed), toast());
    }

    @Test
    public void resumeStoresNewTotalsAndSpendsYoumi() {
        balance("domob", "total", 400);
        // Totals 400 + 300 + 250 give 950. The resume must run SYNC, DOMOB, DIAN and BAZ in that
        // order, and zero the youmi balance afterwards.
        app.getSharedPreferences("dianjoy", Context.MODE_PRIVATE).edit().putLong("total", 300).commit();
        balance("youmi", "points", 250);
        ActivityController<JfActivity> controller = Robolectric.buildActivity(JfActivity.class).setup();
        assertEquals("wei.xin.wxjl.action.SYNC wei.xin.wxjl.action.DOMOB wei.xin.wxjl.action.DIAN"
                + " wei.xin.wxjl.action.BAZ", runServices());
        assertEquals(0f, app.getSharedPreferences("youmi", 0).getFloat("points", -1), 0);
        controller.pause().resume();
        assertEquals(text(R.string.points, 950f, 950f, 0f),
                ((TextView) controller.get().findViewById(R.id.current_points)).getText().toString());
        // After a pause and resume with unchanged totals, no services are queued.
        assertEquals("", runServices());
    }

    @Test
    public void resumeRules() {
        // With no network, the dianjoy query fails with "no network", only SYNC runs, and the
        // half-point youmi balance is left unspent.
        balance("youmi", "points", 0.5f);
        network(ConnectivityManager.TYPE_WIFI, false);
        ActivityController<JfActivity> controller = Robolectric.buildActivity(JfActivity.class).setup();
        assertEquals(text(R.string.get_dianjoy_points_failed, "no network"), toast());
        assertEquals("wei.xin.wxjl.action.SYNC", runServices());
        assertEquals(0.5f, app.getSharedPreferences("youmi", 0).getFloat("points", -1), 0);
        network(ConnectivityManager.TYPE_WIFI, true);
        balance("domob", "total", 400);
        PrefsUtil.setUpdateRequired(app);
        // After setUpdateRequired, resume starts no service even though the domob total has risen.
        controller.pause().resume();
        assertNull(nextService());
    }
}
