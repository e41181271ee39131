/* Stand-in for the Youmi offer SDK (an ad service): the balance lives in the stand-in's own
 * SharedPreferences "youmi" under "points", 0 while unset; only a test writes it. */
package xm.w.ts.os;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {
    private final SharedPreferences balance;
    private static final List<PointsChangeNotify> NOTIFIES = new ArrayList<>();

    private PointsManager(Context context) {
        balance = context.getSharedPreferences("youmi", Context.MODE_PRIVATE);
    }

    public static PointsManager getInstance(Context context) {
        return new PointsManager(context.getApplicationContext());
    }

    public float queryPoints() {
        return balance.getFloat("points", 0);
    }

    /** Deducts only when the balance covers the amount. */
    public boolean spendPoints(float amount) {
        float points = queryPoints();
        if (amount > points) {
            return false;
        }
        balance.edit().putFloat("points", points - amount).apply();
        for (PointsChangeNotify notify : NOTIFIES) {
            notify.onPointBalanceChange(points - amount);
        }
        return true;
    }

    public void registerNotify(PointsChangeNotify notify) {
        if (notify != null) {
            NOTIFIES.add(notify);
        }
    }

    public void unRegisterNotify(PointsChangeNotify notify) {
        NOTIFIES.remove(notify);
    }
}
