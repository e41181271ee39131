/* Stand-in for the Dianjoy offer SDK: hears a points query's answer. */
package com.weijingli;

public interface GetTotalMoneyListener {
    void getTotalMoneySuccessed(String currencyName, long totalMoney);

    void getTotalMoneyFailed(String error);
}
