/*
 * Reads and writes point counters as floats, plus the exchange key and an initialised flag, in a
 * private SharedPreferences file named points_store. One cached instance is shared per application
 * context. Setters use apply, so a new value is seen by reads at once and reaches disk later.
 */
package wei.xin.wxjl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This install's points as last stored or synced. The Waps, Domob and Dianjoy values are the
 * networks' running totals, Youmi's is the sum of what was spent there; total is their sum and
 * current is total minus the points used on exchanges.
 */
public class PointsStore {
    static final String WAPS = "waps_points";
    static final String DOMOB = "domob_points";
    static final String DIANJOY = "dianjoy_points";
    static final String YOUMI = "youmi_points";
    static final String USED = "used_points";
    static final String DHM_KEY = "dhm_key";
    private static PointsStore sThis;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private PointsStore(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("points_store", Context.MODE_PRIVATE);
    }

    public static synchronized PointsStore getInstance(Context context) {
        // A new instance is made when the application context differs, so the cached instance
        // always holds an application context, never an activity.
        if (sThis == null || sThis.mContext != context.getApplicationContext()) {
            sThis = new PointsStore(context.getApplicationContext());
        }
        return sThis;
    }

    float get(String key) {
        // Unset counters read as 0.
        return mPrefs.getFloat(key, 0);
    }

    void set(String key, float points) {
        mPrefs.edit().putFloat(key, points).apply();
    }

    public float getWapsPoints() {
        return get(WAPS);
    }

    public float getDomobPoints() {
        return get(DOMOB);
    }

    public float getDianjoyPoints() {
        return get(DIANJOY);
    }

    public float getTotalPoints() {
        // For example 100 + 200 + 0 + 50 gives 350.
        return get(WAPS) + get(DOMOB) + get(DIANJOY) + get(YOUMI);
    }

    public float getUsedPoints() {
        return get(USED);
    }

    public float getCurrentPoints() {
        return getTotalPoints() - getUsedPoints();
    }

    public String getDhmKey() {
        // null until a key is exchanged or synced.
        return mPrefs.getString(DHM_KEY, null);
    }

    void setDhmKey(String key) {
        mPrefs.edit().putString(DHM_KEY, key).apply();
    }

    public boolean isInitialized() {
        return mPrefs.getBoolean("initialized", false);
    }

    void setInitialized() {
        mPrefs.edit().putBoolean("initialized", true).apply();
    }

    /**
     * The key check's result is SecurePref's pro flag.
     */
    public void setKeyValid(boolean valid) {
        SecurePref.getIns(mContext).setPro(valid);
    }
}
