/*
 * Glide target bound to a PTMediaView whose three overridden callbacks do nothing, so a loaded
 * result is never applied to the view.
 */
package com.telrenia.module.fancammodule.support;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrenia.module.ptcore.media.PTMediaView;

public final class MediaViewTarget<T> extends CustomViewTarget<PTMediaView, T>
{
    public MediaViewTarget(PTMediaView view)
    {
        super(view);
    }

    /**
     * Failures are swallowed: the error drawable is ignored and nothing is reported.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable)
    {
        /*no op*/
    }

    @Override
    protected void onResourceCleared(Drawable placeholder)
    {
        /*no op*/
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition)
    {
        /*no op*/
    }

}
