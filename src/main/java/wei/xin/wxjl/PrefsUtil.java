/*
 * Wraps the default SharedPreferences. The update flag defaults to false and is only ever set,
 * never cleared here. markKeyChecked stores the current wall-clock milliseconds that MainActivity
 * compares against seven days.
 */
package wei.xin.wxjl;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

/**
 * The app's default preferences: the update flag, the last key check and the installed-apps texts.
 */
public class PrefsUtil {
    public static final String KEY_CHECKED = "key_checked";
    private static final String UPDATE_REQUIRED = "update_required";

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isUpdateRequired(Context context) {
        return getPrefs(context).getBoolean(UPDATE_REQUIRED, false);
    }

    public static void setUpdateRequired(Context context) {
        getPrefs(context).edit().putBoolean(UPDATE_REQUIRED, true).apply();
    }

    public static void markKeyChecked(Context context) {
        getPrefs(context).edit().putLong(KEY_CHECKED, System.currentTimeMillis()).apply();
    }
}
