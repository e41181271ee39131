/*
 * Binds an activation key in the cloud Keys class to this installation and then flags this
 * install's Points record. The key is claimed first and the record written second, so a failure in
 * between leaves the key owned while key_state is unchanged. Errors reach the caller as
 * AVException.
 */
package wei.xin.wxjl;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

public class DbUtils {
    /**
     * 200 binds a free key (or one already bound here) to this install and marks its record valid,
     * 121 the key belongs to another install, 122 no such key.
     */
    public static int registerKeys(String key) throws AVException {
        // A null result is treated as no such key.
        AVObject found = new AVQuery<>("Keys").whereEqualTo("key", key).getFirst();
        if (found == null) {
            return 122;
        }
        String owner = found.getString("owner");
        if (!TextUtils.isEmpty(owner) && !owner.equals(ServerHelper.installId())) {
            return 121;
        }
        found.put("owner", ServerHelper.installId());
        found.save();
        AVObject record = ServerHelper.record(true);
        record.put("key_state", 1);
        record.save();
        return 200;
    }
}
