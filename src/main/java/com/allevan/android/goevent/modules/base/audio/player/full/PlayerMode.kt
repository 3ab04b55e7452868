package com.allevan.android.goevent.modules.base.audio.player.full

/**
 * Display mode that initPresenter copies from the audio type to the presenter.
 */
enum class PlayerMode {
    Uninitialized, Playlist, Radio;
}
