/* Stand-in for the Umeng update SDK and its server: the newest release lives in the stand-in's own
 * SharedPreferences "umeng_update" (version_code, version, notes), none until a test writes one.
 * Answers: 0 newer release, 1 none, 2 no Wi-Fi, 3 no network. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        int status = 3;
        UpdateResponse response = null;
        if (network != null && network.isConnected()) {
            status = 2;
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                SharedPreferences release = context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE);
                int installed;
                try {
                    installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = 0;
                }
                status = 1;
                if (release.getInt("version_code", 0) > installed) {
                    status = 0;
                    response = new UpdateResponse(release.getString("version", ""), release.getString("notes", ""));
                }
            }
        }
        final int result = status;
        final UpdateResponse answer = response;
        final UmengUpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onUpdateReturned(result, answer);
                }
            }
        });
    }

    /**
     * This stub shows only the version and notes with an OK button, while the Umeng SDK's update
     * dialog also offers to download the new release.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
