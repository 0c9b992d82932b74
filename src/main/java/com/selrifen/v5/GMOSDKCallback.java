/*
 * Declares the calls the SDK makes back into the game. SelriFen triggers them from its login
 * subscriber, its logout button, the payment dialog and its share helpers.
 */
package com.selrifen.v5;

import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

/** What the SDK reports to the game that configured it. */
public interface GMOSDKCallback {

    void onUserLogout(String userName);

    void onUserLoginSuccess(GMOUserLoginResult result);

    void onShareFacebookFail(GMOUserLoginResult result);

    void onShareFacebookSuccess(GMOUserLoginResult result);

    void onCloseLoginView();

    void onClosePaymentView();

    /**
     * strPackageID carries the same package id that purchaseInfo already holds, since SelriFen
     * passes it in both places.
     */
    void onPaymentSuccess(GMOPaymentResult purchaseInfo, String strPackageID);

    void onGetPhonenumber(String top10);

    void onUpdatePhonenumber(String top10);
}
