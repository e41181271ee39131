/*
 * When a download completes, checks whether its id matches the one saved under "key_dl_id". If it
 * does, queries DownloadManager for the file's local URI and opens it with the package installer.
 */
package wei.xin.wxjl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long dlid = prefs.getLong("key_dl_id", -1);
        // A -1 on either side means there is no id. Any other mismatch belongs to a different
        // download and is ignored.
        if (id != dlid || dlid == -1) {
            return;
        }

        DownloadManager dlManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = dlManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String apkUri = cursor.getString(index);
            // A row with an empty local URI starts nothing.
            if (!TextUtils.isEmpty(apkUri)) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setDataAndType(Uri.parse(apkUri), "application/vnd.android.package-archive");
                // NEW_TASK is required because the activity is started from a receiver's context,
                // not from an activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
    }
}
