/*
 * Opens the DOW offer wall on the given activity; enabled starts out true.
 */
package wei.xin.wxjl;

import android.app.Activity;

import cn.dow.android.DOW;

public class DomobHelper {
    public static boolean enabled = true;

    public static void showOffers(Activity activity) {
        DOW.getInstance(activity).show(activity);
    }
}
