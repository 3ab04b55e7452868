/*
 * Glide target for any View whose three overridden callbacks do nothing, so the loaded resource is
 * never applied to the view.
 */
package com.telrenia.module.fancammodule.support;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ViewTarget<T> extends CustomViewTarget<View, T>
{
    public ViewTarget(View view)
    {
        super(view);
    }

    /**
     * Load errors are ignored.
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

    /**
     * The loaded resource and its transition are discarded.
     */
    @Override
    public void onResourceReady(T resource, Transition<? super T> transition)
    {
        /*no op*/
    }

}
