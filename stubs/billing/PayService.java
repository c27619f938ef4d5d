/*
 * Stand-in for a payment service, which can't be had here: it takes no money and always answers unpaid.
 */
package billing;

public final class PayService {

    public interface Callback {
        void onResult(boolean paid);
    }

    private PayService() {
    }

    /** Asks to pay the order; answers on the caller's thread. */
    public static void pay(String orderId, String amount, Callback callback) {
        callback.onResult(false);
    }
}
