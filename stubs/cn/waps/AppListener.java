/* Stand-in for the Waps offer SDK: hears the offer wall close. */
package cn.waps;

public class AppListener {
    public void onOffersClose() {
    }
}
