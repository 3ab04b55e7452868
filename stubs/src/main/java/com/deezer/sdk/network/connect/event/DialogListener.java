// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: listener of the sign-in dialog.
package com.deezer.sdk.network.connect.event;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onException(Exception exception);
}
