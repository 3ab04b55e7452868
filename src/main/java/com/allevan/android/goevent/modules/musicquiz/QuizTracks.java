package com.allevan.android.goevent.modules.musicquiz;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

/**
 * Read access to a quiz's tracks, the order they play in, and whether it is answered.
 */
public interface QuizTracks
{
    public int[] getTrackOrder();

    public int getTrackCount();

    public GOAudioTrackItem getTrack(int index);

    public boolean isAnswered();
}
