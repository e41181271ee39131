/* Stand-in for the Umeng update SDK: the newest release it holds. */
package com.umeng.update;

public class UpdateResponse {
    public final String version;
    public final String updateLog;

    UpdateResponse(String version, String updateLog) {
        this.version = version;
        this.updateLog = updateLog;
    }

    @Override
    public String toString() {
        return version + ": " + updateLog;
    }
}
