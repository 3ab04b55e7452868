/*
 * Binds a Glide request to a PTMediaView's size while ignoring every callback, so results reach
 * callers only through the request's listener.
 */
package com.telrenia.module.ptcore.media

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class MediaViewTarget<T>(v: PTMediaView) : CustomViewTarget<PTMediaView, T>(v) {

    override fun onLoadFailed(errorDrawable: Drawable?) = Unit

    override fun onResourceCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) = Unit

}
