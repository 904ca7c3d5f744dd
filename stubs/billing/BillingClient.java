// Stand-in for a payment (billing) service: there is no payment provider on this machine, so every payment answers unpaid and nothing is charged.
package billing;

import android.app.Activity;

public class BillingClient {
    public static final int PAID = 1;
    public static final int UNPAID = 0;

    public static int pay(Activity activity, String productId, String amount) {
        return UNPAID;
    }
}
