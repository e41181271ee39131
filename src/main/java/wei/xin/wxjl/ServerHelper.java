/*
 * Looks up this installation's row in the cloud Points class through its install field, which
 * holds the installation id. record(false) is the read path, used by OfferHelper and
 * fetchKeyState; record(true) also creates the row and is used by init and key registration. All
 * of these block on the network except fetchConfig, which queries in the background and answers
 * through the callback.
 */
package wei.xin.wxjl;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;

/**
 * This install's record in the cloud (class Points, found by its installation id) and the app's
 * config object.
 */
public class ServerHelper {
    static final String INSTALL = "install";

    static String installId() {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

    /**
     * This install's record; while the cloud has none, a new saved one when create is set, else null.
     */
    static AVObject record(boolean create) throws AVException {
        // Only the first match is used, so any further row for the same install is ignored.
        AVObject record = new AVQuery<>("Points").whereEqualTo(INSTALL, installId()).getFirst();
        if (record == null && create) {
            record = new AVObject("Points");
            record.put(INSTALL, installId());
            record.save();
        }
        return record;
    }

    /**
     * Finds or creates this install's record and marks the store initialised.
     */
    public static void init(Context context) {
        try {
            record(true);
            // The store is marked initialised only after the record exists; a failure leaves it
            // uninitialised.
            PointsStore.getInstance(context).setInitialized();
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record's key state: 1 while a valid key is bound to this install.
     */
    public static int fetchKeyState() throws AVException {
        AVObject record = record(false);
        // A missing record reads as 0, the same as no valid key.
        return record == null ? 0 : record.getInt("key_state");
    }

    public static void fetchConfig(Context context, GetCallback<AVObject> callback) {
        // The context is unused; the first Config row, or the error, goes to the callback.
        new AVQuery<>("Config").getFirstInBackground(callback);
    }
}
