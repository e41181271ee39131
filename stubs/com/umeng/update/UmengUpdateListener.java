/* Stand-in for the Umeng update SDK: hears how an update check ended. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse updateResponse);
}
