/* Stand-in for the Dianjoy offer SDK (an ad service): the total lives in the stand-in's own
 * SharedPreferences "dianjoy" under "total", 0 while unset; only a test writes it. With no network
 * the query fails. Its offer wall is a plain dialog with the network's name. */
package com.weijingli;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DevInit {
    public static void getTotalMoney(Context context, GetTotalMoneyListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.getTotalMoneyFailed("no network");
            return;
        }
        listener.getTotalMoneySuccessed("积分",
                context.getSharedPreferences("dianjoy", Context.MODE_PRIVATE).getLong("total", 0));
    }

    public static void showOffers(Context context) {
        new AlertDialog.Builder(context).setTitle("Dianjoy").show();
    }
}
