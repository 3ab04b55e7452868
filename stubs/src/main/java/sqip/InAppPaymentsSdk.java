// Stand-in for Square In-App Payments (sqip), which no registry serves:
// holds the Square application id the card entry would use.
package sqip;

public final class InAppPaymentsSdk {

    private static String squareApplicationId;

    private InAppPaymentsSdk() {
    }

    public static void setSquareApplicationId(String applicationId) {
        squareApplicationId = applicationId;
    }
}
