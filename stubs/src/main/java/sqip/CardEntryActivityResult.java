// Stand-in for Square In-App Payments (sqip), which no registry serves:
// the outcome of the card entry: a card nonce, or canceled.
package sqip;

public class CardEntryActivityResult {

    private final CardDetails successValue;

    CardEntryActivityResult(CardDetails successValue) {
        this.successValue = successValue;
    }

    public boolean isSuccess() {
        return successValue != null;
    }

    public boolean isCanceled() {
        return successValue == null;
    }

    public CardDetails getSuccessValue() {
        if (successValue == null) {
            throw new IllegalStateException("The card entry was canceled");
        }
        return successValue;
    }
}
