/* Stand-in for the Waps offer SDK (an ad service): the total lives in the stand-in's own
 * SharedPreferences "waps" under "total", 0 while unset; only a test writes it. With no network the
 * query fails. Its offer wall is a plain dialog with the network's name; dismissing it closes the
 * wall. */
package cn.waps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConnect {
    private final Context context;

    private AppConnect(Context context) {
        this.context = context;
    }

    public static AppConnect getInstance(Context context) {
        return new AppConnect(context);
    }

    public void getPoints(UpdatePointsListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.getUpdatePointsFailed("no network");
            return;
        }
        listener.getUpdatePoints("积分", context.getSharedPreferences("waps", Context.MODE_PRIVATE).getInt("total", 0));
    }

    public void showOffers(Context context, final AppListener listener) {
        new AlertDialog.Builder(context).setTitle("Waps").setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onOffersClose();
            }
        }).show();
    }
}
