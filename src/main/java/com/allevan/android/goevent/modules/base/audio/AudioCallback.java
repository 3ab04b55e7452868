/*
 * Receives a result bundle on completion, or an error or cancel notice.
 */
package com.allevan.android.goevent.modules.base.audio;

import android.os.Bundle;

public interface AudioCallback {
    void onComplete(Bundle values);
    void onError();
    void onCancel();
}
