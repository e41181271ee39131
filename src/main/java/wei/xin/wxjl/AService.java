/*
 * Static start helpers put an action and an amount into an Intent and queue it for this
 * IntentService, which handles the intents one at a time on its worker thread. onHandleIntent does
 * nothing unless LocationPrefs.isAllowed is true. It first calls ServerHelper.init if the
 * PointsStore is not yet initialized. It then dispatches by action to an OfferHelper save call, to
 * a sync, or to a key-state fetch that is stored in PointsStore. Only the sync reports back,
 * through a local broadcast on "wei.xin.wxjl.receiver.SYNC"; the point saves return nothing to the
 * caller.
 */
package wei.xin.wxjl;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.avos.avoscloud.AVException;

/**
 * An {@link IntentService} subclass that handles points and sync requests
 * on a separate handler thread.
 */
public class AService extends IntentService {
    /**
     * Each action selects one branch in onHandleIntent. The amount travels as a float in
     * EXTRA_POINTS, and an optional string travels in EXTRA_PARAM2.
     */
    private static final String ACTION_WAPS = "wei.xin.wxjl.action.WAPS";
    private static final String ACTION_DIAN = "wei.xin.wxjl.action.DIAN";
    private static final String ACTION_YOUMI = "wei.xin.wxjl.action.BAZ";
    private static final String ACTION_SYNC = "wei.xin.wxjl.action.SYNC";
    private static final String ACTION_KEY = "wei.xin.wxjl.action.KEY";
    private static final String ACTION_DOMOB = "wei.xin.wxjl.action.DOMOB";
    private static final String EXTRA_POINTS = "wei.xin.wxjl.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "wei.xin.wxjl.extra.PARAM2";

    /**
     * Queues jf for handleYoumi. Values below -99 take the re-initialise branch there and are not
     * stored.
     */
    public static void startYoumi(Context context, float jf, String some) {
        Intent intent = new Intent(context, AService.class);
        intent.setAction(ACTION_YOUMI);
        intent.putExtra(EXTRA_POINTS, jf);
        intent.putExtra(EXTRA_PARAM2, some);
        context.startService(intent);
    }

    /**
     * The string is put in EXTRA_PARAM2, but the DOMOB branch reads only the amount.
     */
    public static void startDomob(Context context, float jf, String some) {
        Intent intent = new Intent(context, AService.class);
        intent.setAction(ACTION_DOMOB);
        intent.putExtra(EXTRA_POINTS, jf);
        intent.putExtra(EXTRA_PARAM2, some);
        context.startService(intent);
    }

    /**
     * Only the amount is sent; this action has no second string.
     */
    public static void startDian(Context context, float points) {
        Intent intent = new Intent(context, AService.class);
        intent.setAction(ACTION_DIAN);
        intent.putExtra(EXTRA_POINTS, points);
        context.startService(intent);
    }

    public static void startWaps(Context context, float points) {
        Intent intent = new Intent(context, AService.class);
        intent.setAction(ACTION_WAPS);
        intent.putExtra(EXTRA_POINTS, points);
        context.startService(intent);
    }

    /**
     * No extras are sent. The outcome comes back as the local broadcast built in sendSyncResult,
     * which JfActivity listens for.
     */
    public static void startSync(Context c) {
        Intent intent = new Intent(c, AService.class);
        intent.setAction(ACTION_SYNC);
        c.startService(intent);
    }

    /**
     * No extras are sent. The handler fetches the key state from the server and writes it into
     * PointsStore.
     */
    public static void startKey(Context c) {
        Intent intent = new Intent(c, AService.class);
        intent.setAction(ACTION_KEY);
        c.startService(intent);
    }

    /**
     * The name passed to IntentService is used to name its worker thread.
     */
    public AService() {
        super("AService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When this check fails, every action is dropped without notice, so a SYNC request sends
        // no broadcast at all.
        if (LocationPrefs.isAllowed(getApplicationContext())) {
            // Init runs before dispatch, so each handler sees an initialized store. It runs again
            // for every intent for as long as isInitialized stays false.
            if (!PointsStore.getInstance(getApplicationContext()).isInitialized()) {
                ServerHelper.init(getApplicationContext());
            }
            // A null intent gets only the init step above.
            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_YOUMI.equals(action)) {
                    // A missing extra reads as 0, which handleYoumi stores because 0 is not below
                    // -99.
                    final float points = intent.getFloatExtra(EXTRA_POINTS, 0);
                    final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                    handleYoumi(points, param2);
                } else if (ACTION_DOMOB.equals(action)) {
                    final float points = intent.getFloatExtra(EXTRA_POINTS, 0);
                    handleDomob(points);
                } else if (ACTION_SYNC.equals(action)) {
                    sendSyncResult();
                } else if (ACTION_DIAN.equals(action)) {
                    float jf = intent.getFloatExtra(EXTRA_POINTS, 0);
                    handleDian(jf);
                } else if (ACTION_WAPS.equals(action)) {
                    float jf = intent.getFloatExtra(EXTRA_POINTS, 0);
                    handleWaps(jf);
                } else if (ACTION_KEY.equals(action)) {
                    try {
                        // Only a state of exactly 1 marks the key valid; any other value stores
                        // false. If fetchKeyState throws, neither setKeyValid nor markKeyChecked
                        // runs, so the key is not marked as checked.
                        boolean must = 1 == ServerHelper.fetchKeyState();
                        PointsStore.getInstance(getApplicationContext()).setKeyValid(must);
                        PrefsUtil.markKeyChecked(getApplicationContext());
                    } catch (AVException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void sendSyncResult() {
        // The sync runs synchronously on the worker thread, and its boolean is sent under
        // "wei.xin.wxjl.result".
        boolean success = OfferHelper.sync(getApplicationContext());
        Intent intent = new Intent("wei.xin.wxjl.receiver.SYNC");
        intent.putExtra("wei.xin.wxjl.result", success);
        // LocalBroadcastManager delivers only to receivers registered in this process, such as
        // JfActivity's syncReceiver.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    private void handleDomob(float jf) {
        // The amount is passed on unchanged. JfActivity sends the provider's full total, not the
        // increase.
        OfferHelper.saveDomobPoints(getApplicationContext(), jf);
    }

    private void handleDian(float jf) {
        OfferHelper.saveDianjoyPoints(getApplicationContext(), jf);
    }

    private void handleWaps(float jf) {
        // Example: if Waps reports a total of 150 while 100 is stored, JfActivity queues 150, and
        // 150 is what gets saved here.
        OfferHelper.saveWapsPoints(getApplicationContext(), jf);
    }

    private void handleYoumi(float jf, String some) {
        // Values below -99 are not stored as points; re-initialise instead
        if (jf < -99.0F) {
            // Example: -100 re-initialises, while -99 is saved as points.
            ServerHelper.init(getApplicationContext());
        } else {
            OfferHelper.saveYoumiPoints(getApplicationContext(), jf);
        }
    }

}
