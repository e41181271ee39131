/*
 * Single shared store for the pro flag, the point balance and the count of points spent offline,
 * kept in an encrypted preferences file. The first call to getIns builds the instance from the
 * application context, so it holds no activity.
 */
package wei.xin.wxjl;

import android.content.Context;

import com.securepreferences.SecurePreferences;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.security.GeneralSecurityException;

public class SecurePref {
    /**
     * Computed in int arithmetic: 7*24*60*60*1000 = 604,800,000, which fits in an int before it is
     * widened to long.
     */
    public static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000;
    public static final String KEY_POINTS = "points";
    public static final String KEY_PRO = "pros";
    public static final String KEY_SPEND_POINTS = "spoints";
    private static final String KEY_BUY = "buys";
    private static final String KEY_BUY_PRE = "b";
    private static final String DIVIDER = ",";
    private static SecurePref sThis;
    Context mContext;
    SecurePreferences mPref;

    private SecurePref(Context context) {
        mContext = context.getApplicationContext();
        mPref = getPref();
    }

    /**
     * Created on first use; the context passed in later calls is ignored.
     */
    public static SecurePref getIns(Context context) {
        if (sThis == null) {
            sThis = new SecurePref(context);
        }
        return sThis;
    }

    private SecurePreferences getPref() {
        SecurePreferences prefs;
        // password assembled from character codes
        String userPassword = new StringBuilder("ab").append('c')
                .append('.').append((char) ('c' + 22))
                .append((char) ('c' + 23)).append((char) ('c' + 24)).toString();
        try {
            // The same fixed string serves as both password and salt, so the same keys are derived
            // on every launch and stored values stay readable.
            AesCbcWithIntegrity.SecretKeys keys =
                    AesCbcWithIntegrity.generateKeyFromPassword(userPassword, userPassword.getBytes());
            // The third argument names the backing preferences file.
            prefs = new SecurePreferences(mContext, keys, "cacheie");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // If key derivation throws, the password-based constructor is used instead, with the
            // same file name.
            prefs = new SecurePreferences(mContext, userPassword, "cacheie");
        }
        return prefs;
    }

    public void offlineSpendPoints(int points) {
        // Accumulates rather than overwrites: 5 stored plus 3 spent stores 8, and a missing key
        // counts as 0.
        int temp = mPref.getInt(KEY_SPEND_POINTS, 0);
        mPref.edit().putInt(KEY_SPEND_POINTS, temp + points).apply();
    }

    public int getOfflineSpendPoints() {
        return mPref.getInt(KEY_SPEND_POINTS, 0);
    }

    public boolean isPro() {
        return mPref.getBoolean(KEY_PRO, false);
    }

    public void setPro(boolean pro) {
        mPref.edit().putBoolean(KEY_PRO, pro).apply();
    }

    public float getPoints() {
        return mPref.getFloat(KEY_POINTS, 0);
    }

    public void setPoints(float points) {
        mPref.edit().putFloat(KEY_POINTS, points).apply();
    }

    public void addPoints(float points) {
        // Read, add, then write on the float balance: 10.5 plus 2 stores 12.5.
        float save = getPoints();
        mPref.edit().putFloat(KEY_POINTS, save + points).apply();
    }

    public void removePoints(int points) {
        float save = getPoints();
        // The int is subtracted from the float balance with no lower bound: 2.5 minus 3 stores
        // -0.5.
        setPoints(save - points);
    }
}
