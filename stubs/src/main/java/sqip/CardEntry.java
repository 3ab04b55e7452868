// Stand-in for Square In-App Payments (sqip), which no registry serves:
// a plain payment stand-in. It has no card entry screen and takes no money: startCardEntryActivity starts the card
// entry (CardEntryActivity), which answers canceled at once, and a result is canceled unless the result Intent carries a
// card nonce under EXTRA_CARD_NONCE (which only a test's own Intent does).
package sqip;

import android.app.Activity;
import android.content.Intent;

public final class CardEntry {

    /** Extra of a card entry result Intent: the nonce of the entered card. */
    public static final String EXTRA_CARD_NONCE = "sqip.extra.CARD_NONCE";

    private CardEntry() {
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CardEntryActivity.class), requestCode);
    }

    public static void handleActivityResult(Intent data, Callback<CardEntryActivityResult> callback) {
        String nonce = data != null ? data.getStringExtra(EXTRA_CARD_NONCE) : null;
        callback.onResult(new CardEntryActivityResult(nonce != null ? new CardDetails(nonce) : null));
    }
}
