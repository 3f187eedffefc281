/*
 * Stand-in for a store's billing service (no store is reached from this build): the app asks it to buy a product,
 * and it answers unpaid, so nothing is credited. Only a test's own call (answerPaid) makes it answer paid.
 */
package ro.cyneto.billing;

import android.content.Context;

public final class StoreBilling {

    private static boolean paid;

    private StoreBilling() {
    }

    /** Asks the store to buy the product; true when it was paid. */
    public static boolean buy(Context context, String product) {
        return paid;
    }

    /** For tests only: makes the next purchases answer paid (true) or unpaid again (false). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }
}
