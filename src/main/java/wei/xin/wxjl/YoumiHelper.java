/*
 * Static wrappers over the Youmi SDK: points-change listeners are registered and unregistered on
 * the per-context PointsManager, and the offer wall opens through OffersManager.
 */
package wei.xin.wxjl;

import android.app.Activity;
import android.content.Context;

import xm.w.ts.os.OffersManager;
import xm.w.ts.os.PointsChangeNotify;
import xm.w.ts.os.PointsManager;

public class YoumiHelper {
    /**
     * Each register should be paired with an unregister using the same listener and context, so
     * the PointsManager does not keep a listener the caller has discarded.
     */
    public static void register(Context context, PointsChangeNotify listener) {
        PointsManager.getInstance(context).registerNotify(listener);
    }

    public static void unregister(Context context, PointsChangeNotify listener) {
        PointsManager.getInstance(context).unRegisterNotify(listener);
    }

    public static void showOffers(Activity activity) {
        OffersManager.showOffersWall(activity);
    }
}
