/*
 * Stand-in for a payment service, which can't be had here: it takes no money and always answers unpaid.
 * Only a test's own call (setPaidForTest) may make it answer paid.
 */
package billing;

public final class PayService {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean paidForTest;

    private PayService() {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks to pay the order; answers on the caller's thread. */
    public static void pay(String orderId, String amount, Callback callback) {
        callback.onResult(paidForTest);
    }
}
