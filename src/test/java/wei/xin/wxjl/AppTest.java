/*
 * Base for the app's Robolectric tests. Before each test it empties the in-memory cloud store and
 * the SecurePref singleton through reflection, makes AsyncTasks run inline, and sets a connected
 * wifi network. Subclasses then drive activities and run the queued AService intents themselves
 * through runServices, so the service work happens at a point the test chooses.
 */
package wei.xin.wxjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** What the app's tests share: a fresh cloud and key state, tasks run in order, services run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AVObject.SERVER is a static map that outlives each test. Clearing it removes cloud
        // records saved by earlier tests, and tests call reset() again to simulate an empty cloud.
        Field server = AVObject.class.getDeclaredField("SERVER");
        server.setAccessible(true);
        ((Map<?, ?>) server.get(null)).clear();
        // Nulling the cached singleton makes the next SecurePref.getIns build a new instance, so
        // state kept in the instance (such as isPro) does not carry over between tests.
        Field securePref = SecurePref.class.getDeclaredField("sThis");
        securePref.setAccessible(true);
        securePref.set(null, null);
        // AsyncTasks then finish during execute() on the test thread; only their main-thread
        // callbacks still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    void network(int type, boolean connected) {
        // Subtype 0 and available true are fixed, so only the type and connected state vary. Tests
        // use this to tell wifi from mobile and connected from disconnected.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, type, 0, true,
                        connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the AService requests started so far, in order; returns their actions. */
    String runServices() {
        StringBuilder actions = new StringBuilder();
        Intent intent;
        // Dequeues until empty, so services started while handling an intent are also run, after
        // those already queued; the returned string lists that full order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            actions.append(intent.getAction()).append(' ');
            // Each intent gets a freshly created AService, and onHandleIntent is called directly
            // on the test thread rather than on a worker.
            Robolectric.setupService(AService.class).onHandleIntent(intent);
        }
        idle();
        return actions.toString().trim();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(int id, Object... args) {
        return app.getString(id, args);
    }

    /** Clicks the preference row titled title, as a user does. */
    static void clickRow(PreferenceFragmentCompat fragment, String title) {
        RecyclerView list = fragment.getListView();
        // Only rows the RecyclerView has laid out are searched, so a preference scrolled out of
        // view is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView titleView = (TextView) row.findViewById(android.R.id.title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
