/* Stand-in for the Domob offer SDK (an ad service): the balance lives in the stand-in's own
 * SharedPreferences "domob" ("spent" and "total"), 0 while unset; only a test writes it. A query
 * answers result[0] spent, result[1] total, as Doubles; with no network it reports an error. */
package cn.dow.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.dow.android.listener.DataListener;

public class DOW {
    private final Context context;

    private DOW(Context context) {
        this.context = context;
    }

    public static DOW getInstance(Context context) {
        return new DOW(context);
    }

    public void checkPoints(DataListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onError("no network");
            return;
        }
        SharedPreferences balance = context.getSharedPreferences("domob", Context.MODE_PRIVATE);
        listener.onResponse((double) balance.getFloat("spent", 0), (double) balance.getFloat("total", 0));
    }

    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle("Domob").show();
    }
}
