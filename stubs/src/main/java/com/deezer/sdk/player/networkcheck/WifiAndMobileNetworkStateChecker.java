// Stand-in for the Deezer Android SDK (com.deezer.sdk), which no registry serves: the network policy handed to a
// player (streaming allowed on Wi-Fi and mobile data); the stand-in players stream nothing.
package com.deezer.sdk.player.networkcheck;

public class WifiAndMobileNetworkStateChecker {
}
