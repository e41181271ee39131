/*
 * Opens the Waps offer wall for an activity through the shared AppConnect instance, passing the
 * listener on.
 */
package wei.xin.wxjl;

import android.app.Activity;

import cn.waps.AppConnect;
import cn.waps.AppListener;

public class WapsHelper {
    public static void showOffers(Activity activity, AppListener listener) {
        AppConnect.getInstance(activity).showOffers(activity, listener);
    }
}
