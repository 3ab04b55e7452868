package com.allevan.android.goevent.goframework.audio

/**
 * A player state as GOAudioPlayer dispatches it: 0 idle (paused or stopped), 1 playing, 2 loading,
 * 3 error, 5 paused with extras, 6 completed.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class MediaPlayerState

/**
 * The second value a GOAudioPlayer dispatches with a state: the session of the track it concerns.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class GOEventError
