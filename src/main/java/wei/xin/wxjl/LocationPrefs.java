/*
 * Reads the location flag from the app's default preferences under location_allowed.
 */
package wei.xin.wxjl;

import android.content.Context;

public class LocationPrefs {
    public static final String ALLOWED = "location_allowed";

    /**
     * True while the flag is unset.
     */
    public static boolean isAllowed(Context context) {
        return PrefsUtil.getPrefs(context).getBoolean(ALLOWED, true);
    }
}
