// Stand-in for Square In-App Payments (sqip), which no registry serves:
// the card the buyer entered, as a one-time nonce the server charges.
package sqip;

public class CardDetails {

    private final String nonce;

    public CardDetails(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
