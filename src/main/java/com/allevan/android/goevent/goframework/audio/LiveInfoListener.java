/*
 * Callback for live info fetch results, keyed by track session id.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Bundle;

public interface LiveInfoListener {
	public void onLiveInfoResult(int state, int sessionId, Bundle extras);
}
