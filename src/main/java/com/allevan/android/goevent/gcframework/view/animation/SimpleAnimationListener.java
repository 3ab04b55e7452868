package com.allevan.android.goevent.gcframework.view.animation;

/**
 * An animation listener that only needs the callbacks it overrides.
 */
public abstract class SimpleAnimationListener extends AnimationAdapter {
}
