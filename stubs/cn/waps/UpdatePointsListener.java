/* Stand-in for the Waps offer SDK: hears a points query's answer. */
package cn.waps;

public interface UpdatePointsListener {
    void getUpdatePoints(String currencyName, int total);

    void getUpdatePointsFailed(String error);
}
