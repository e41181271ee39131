/* Stand-in for the Youmi offer SDK: hears the balance after it changes. */
package xm.w.ts.os;

public interface PointsChangeNotify {
    void onPointBalanceChange(float points);
}
