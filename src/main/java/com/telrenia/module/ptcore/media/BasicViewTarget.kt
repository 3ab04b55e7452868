package com.telrenia.module.ptcore.media

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Implementation of a [CustomViewTarget] that does nothing with the returned results.
 */
class BasicViewTarget<T>(v: View) : CustomViewTarget<View, T>(v) {

    /**
     * All three callbacks ignore their argument, so a load into this target keeps nothing and
     * leaves the view unchanged.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}
