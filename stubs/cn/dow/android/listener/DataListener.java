/* Stand-in for the Domob offer SDK: hears a points query's answer. */
package cn.dow.android.listener;

public interface DataListener {
    void onResponse(Object... result);

    void onError(String msg);
}
