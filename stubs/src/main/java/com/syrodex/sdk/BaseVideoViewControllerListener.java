// Stand-in for the RFM ad SDK (com.syrodex), which no registry serves: the host of a full-screen video view.
package com.syrodex.sdk;

import android.view.View;

public interface BaseVideoViewControllerListener {

    void onSetContentView(View view);

    void onFinish();
}
