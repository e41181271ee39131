/*
 * Empty files in the app's private files directory act as on/off switches for three features: a
 * feature is on when its file exists, and the file's content is never read. The settings screen
 * creates or deletes them one at a time, createConfigFiles turns all three on, and the exist
 * checks read the state back.
 */
package wei.xin.wxjl;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class Utils {

    public static final String LUCK_FILE = "lucks";
    public static final String ZHUAN_FA_FILE = "zfs";
    public static final String RADAR_FILE = "radar";

    public static void createConfigFiles(Context context) {
        createFileIfNotExist(context, LUCK_FILE);
        createFileIfNotExist(context, ZHUAN_FA_FILE);
        createFileIfNotExist(context, RADAR_FILE);
    }

    public static boolean isLuckFileExist(Context context) {
        return isFileExist(context, LUCK_FILE);
    }

    public static boolean isZhuanFaFileExist(Context context) {
        return isFileExist(context, ZHUAN_FA_FILE);
    }

    public static boolean isFileExist(Context context, String file) {
        // The files directory is created if it is missing, so even a plain existence check may
        // write to the file system.
        File parent = context.getFilesDir();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File config = new File(parent, file);
        return config.exists();
    }

    public static void createFileIfNotExist(Context context, String file) {
        if (!isFileExist(context, file)) {
            File parent = context.getFilesDir();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            File config = new File(parent, file);
            try {
                // An IOException is only printed, so the caller gets no sign that the switch
                // stayed off.
                config.createNewFile();// 在文件夹下创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void delFileIfExist(Context context, String file) {
        File parent = context.getFilesDir();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File config = new File(parent, file);
        if (config.exists()) {
            // The result of delete is ignored, so a failed delete leaves the feature on without
            // any notice.
            config.delete();
        }
    }
}
