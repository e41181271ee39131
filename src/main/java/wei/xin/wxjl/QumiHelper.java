/*
 * init calls QSdkManager.init and then initOfferAd with the same context. showOffers opens the
 * wall with a notifier that shows a toast of either the balance or the error text.
 */
package wei.xin.wxjl;

import android.content.Context;
import android.widget.Toast;

import com.valneno.pointwall.PointsManager;
import com.valneno.pointwall.QEarnNotifier;
import com.valneno.pointwall.QSdkManager;

/**
 * Sets up the QuMi offer wall from the manifest's meta-data and opens it. The wall's balance is
 * only shown: the app keeps no QuMi total.
 */
public class QumiHelper {
    public static void init(Context context) {
        QSdkManager.init(context);
        QSdkManager.getsdkInstance().initOfferAd(context);
    }

    public static void showOffers() {
        QSdkManager.getsdkInstance().showOffers(new QEarnNotifier() {
            @Override
            public void earnedPoints(int total) {
                show("趣米：" + total);
            }

            @Override
            public void earnFailed(String error) {
                show(error);
            }
        });
    }

    private static void show(String text) {
        // Uses the application context that PointsManager.initOffers stores, so no activity is
        // needed for the toast.
        Toast.makeText(PointsManager.context, text, Toast.LENGTH_SHORT).show();
    }
}
