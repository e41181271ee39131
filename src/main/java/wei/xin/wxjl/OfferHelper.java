/*
 * Mirrors each offer network's points into PointsStore and into this install's Points record in
 * the cloud. sync copies the record back, and exchangeKey trades 30000 points for a free key.
 * Writes go to the device first, so a failed cloud write leaves the device ahead until the next
 * sync overwrites it. The cloud calls here block until the cloud answers.
 */
package wei.xin.wxjl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

/**
 * Keeps the points, the exchange key and the installed-apps texts on the device and in this
 * install's cloud record.
 */
public class OfferHelper {
    /**
     * The float fields sync copies down; the exchange key is a string and is copied on its own.
     */
    private static final String[] POINTS = {PointsStore.WAPS, PointsStore.DOMOB, PointsStore.DIANJOY,
            PointsStore.YOUMI, PointsStore.USED};
    /**
     * Preference keys that loadApps copies, each holding an installed-apps text.
     */
    private static final String[] APPS = {"ym", "dm", "dj", "mid", "waps", "qm"};

    public static void saveWapsPoints(Context context, float total) {
        store(context, PointsStore.WAPS, total);
    }

    public static void saveDomobPoints(Context context, float total) {
        store(context, PointsStore.DOMOB, total);
    }

    public static void saveDianjoyPoints(Context context, float total) {
        store(context, PointsStore.DIANJOY, total);
    }

    public static void saveYoumiPoints(Context context, float points) {
        // Youmi points are added to what is stored, so 120 stored plus 30 saves 150. The other
        // networks pass a running total that replaces the old value.
        store(context, PointsStore.YOUMI, PointsStore.getInstance(context).get(PointsStore.YOUMI) + points);
    }

    private static void store(Context context, String key, float points) {
        PointsStore.getInstance(context).set(key, points);
        putInRecord(key, points);
    }

    /**
     * Writes one field of this install's cloud record; false when it fails or the cloud has no record.
     */
    private static boolean putInRecord(String key, Object value) {
        try {
            // record(false) means saving points never creates a record; until one exists, the
            // cloud write is skipped and false is returned.
            AVObject record = ServerHelper.record(false);
            if (record == null) {
                return false;
            }
            record.put(key, value);
            record.save();
            return true;
        } catch (AVException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the cloud record back into the store; false when it fails or the cloud has no record.
     */
    public static boolean sync(Context context) {
        try {
            AVObject record = ServerHelper.record(false);
            if (record == null) {
                return false;
            }
            PointsStore store = PointsStore.getInstance(context);
            for (String key : POINTS) {
                store.set(key, (float) record.getDouble(key));
            }
            store.setDhmKey(record.getString(PointsStore.DHM_KEY));
            return true;
        } catch (AVException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveApps(Context context, String key, String text) {
        return putInRecord(key, text);
    }

    /**
     * Copies the texts that the cloud record holds into the preferences.
     */
    public static void loadApps(Context context) {
        try {
            AVObject record = ServerHelper.record(false);
            if (record != null) {
                SharedPreferences.Editor editor = PrefsUtil.getPrefs(context).edit();
                for (String key : APPS) {
                    // Keys absent from the record keep whatever the preferences already hold.
                    if (record.getString(key) != null) {
                        editor.putString(key, record.getString(key));
                    }
                }
                editor.apply();
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * 8 a key is already held, 33 fewer than 30000 unused points, 12 the cloud handed out a free key
     * (stored, 30000 points marked used), 10 it had none or failed.
     */
    public static int exchangeKey(Context context) {
        PointsStore store = PointsStore.getInstance(context);
        // One key per install: any stored key, including one from sync, stops a second exchange.
        if (!TextUtils.isEmpty(store.getDhmKey())) {
            return 8;
        }
        // Current is total minus used, so 45000 earned with 20000 used gives 25000, which returns
        // 33.
        if (store.getCurrentPoints() < 30000) {
            return 33;
        }
        try {
            // Takes the first key whose owner is the empty string.
            AVObject key = new AVQuery<>("Keys").whereEqualTo("owner", "").getFirst();
            AVObject record = ServerHelper.record(false);
            if (key == null || record == null) {
                return 10;
            }
            // The key is claimed before the record is saved. If the record save fails, the key
            // stays owned by this install while the method returns 10 and no points are counted as
            // used.
            key.put("owner", ServerHelper.installId());
            key.save();
            // Used points grow by 30000, so 10000 becomes 40000; the cloud is written before the
            // device.
            float used = store.getUsedPoints() + 30000;
            record.put(PointsStore.USED, used);
            record.put(PointsStore.DHM_KEY, key.getString("key"));
            record.save();
            store.set(PointsStore.USED, used);
            store.setDhmKey(key.getString("key"));
            return 12;
        } catch (AVException e) {
            e.printStackTrace();
            return 10;
        }
    }
}
