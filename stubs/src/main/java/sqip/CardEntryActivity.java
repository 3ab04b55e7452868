// Stand-in for Square In-App Payments (sqip), which no registry serves:
// the card entry screen, declared in the manifest as the SDK declares its own. It shows no card form and takes no
// card: it ends at once, canceled.
package sqip;

import android.app.Activity;
import android.os.Bundle;

public final class CardEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
