/*
 * Package-private Deezer RequestListener type that declares no members of its own.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import com.deezer.sdk.network.request.event.RequestListener;

class DeezerRequestListener implements RequestListener
{
}
