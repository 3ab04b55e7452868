package com.allevan.android.goevent.modules.base.audio.player.full

/**
 * Provider a presenter reports; here only Spotify is checked, in onViewCreated's error choice.
 */
enum class StreamingProvider(name: String) {
    Spotify("Spotify"),
    Deezer("Deezer"),
    Qobuz("Qobuz"),
    Applemusic("Applemusic"),
    Soundcloud("Soundcloud"),
    Tidal("Tidal"),
    NoProvider("NoProvider");
}
