// Stand-in for the store's billing service behind the SDK's payment view (billing is not
// rebuilt): it answers unpaid, unless a test's own call sets it to answer paid.
package com.selrifen.v5.libs.billing;

import java.util.UUID;

public class Billing {

    private static boolean answerPaid;

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** The transaction id of the purchase, or null when it is not paid. */
    public static String purchase(String packageId) {
        return answerPaid ? packageId + "-" + UUID.randomUUID() : null;
    }
}
