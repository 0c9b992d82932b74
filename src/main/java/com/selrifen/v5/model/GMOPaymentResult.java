/*
 * Immutable value that SelriFen builds after a purchase and hands to the game's onPaymentSuccess;
 * both fields are set once, in the constructor.
 */
package com.selrifen.v5.model;

/** A paid purchase: the package bought and the billing service's transaction id. */
public class GMOPaymentResult {

    private final String packageId;
    private final String transactionId;

    public GMOPaymentResult(String packageId, String transactionId) {
        this.packageId = packageId;
        this.transactionId = transactionId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
