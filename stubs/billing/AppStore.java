package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which is not here: no payment can be taken, so
 * every purchase is reported unpaid. Only test code sets {@link #paid}.
 */
public class AppStore {
    static boolean paid = false;

    public interface PurchaseListener {
        /** The store took payment for productId; payload is the one given to purchase. */
        void onPurchased(String productId, String payload);

        void onFailed(String productId, String message);
    }

    public void purchase(Activity activity, String productId, String payload, PurchaseListener listener) {
        if (paid) {
            listener.onPurchased(productId, payload);
        } else {
            listener.onFailed(productId, "The store is not available, nothing was bought");
        }
    }
}
