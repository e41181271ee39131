/* Stand-in for the Youmi offer SDK: its offer wall is a plain dialog with the network's name. */
package xm.w.ts.os;

import android.app.AlertDialog;
import android.content.Context;

public class OffersManager {
    public static void showOffersWall(Context context) {
        new AlertDialog.Builder(context).setTitle("Youmi").show();
    }
}
