/*
 * Adapts the core media-loading interface to Glide for images and to PTVideoLoader for video URIs.
 * Image loads go through load(image, target, ...), which returns a lazy IResType. Choosing
 * asBitmap, asDrawable, asGif or asFile picks the Glide decode type and passes the builder to
 * buildRequest, which sets the model, transformation, placeholder and error. buildRequest then
 * either submits a sized future or binds the request to a view. Preloading uses applyTargetSize
 * instead, which warms Glide at a size taken from the target and delivers no result.
 */
package com.telrenia.module.fancammodule.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.telrenia.module.ptcore.media.IRequest
import com.telrenia.module.ptcore.media.IResType
import com.telrenia.module.ptcore.media.PTMediaLoader
import com.telrenia.module.ptcore.media.PTMediaTarget
import com.telrenia.module.ptcore.media.PTMediaTransformation
import com.telrenia.module.ptcore.media.PTMediaView
import com.telrenia.module.ptcore.media.PTVideoLoader
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import java.io.File

class CustomHybridMediaLoader(private val context: Context) : PTMediaLoader {

    private val videoLoader = PTVideoLoader(context)

    /**
     * Takes a dimension resource id, not a pixel value; for example, a 48dp dimen on a screen with
     * density 2.0 yields 96.
     */
    private fun dimenToPixels(dimen: Int): Int = context.resources.getDimensionPixelSize(dimen)

    override suspend fun preload(media: PTMedia) {
        // The video load finishes before the image preload starts, and here the image is warmed at
        // original size whatever size it is later shown at.
        if (media.uri != null) videoLoader.load(media.uri as Uri)
        if (media.img != null) applyTargetSize(media.img as PTImage, PTMediaTarget.ORIGINAL)
    }

    /**
     * A media with both a URI and an image starts both loads. The image goes into the view's
     * imgView as a drawable, and the returned request is dropped because buildRequest has already
     * started it.
     */
    override fun load(media: PTMedia, view: PTMediaView) {
        media.uri?.let { videoLoader.loadAsync(it, view) }
        media.img?.let { load(it, PTMediaTarget.Into(view.imgView)).asDrawable() }
    }

    override fun load(
        image: PTImage,
        target: PTMediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transformation: PTMediaTransformation?
    ): IResType {
        // Nothing is loaded here: each as* call on the returned object builds and starts a
        // separate Glide request with the same arguments.
        val requestManager = Glide.with(context)
        return object : IResType {
            override fun asBitmap(): IRequest<Bitmap> =
                buildRequest(requestManager.asBitmap(), image, target, placeholder, error, transformation)
            override fun asDrawable(): IRequest<Drawable> =
                buildRequest(requestManager.asDrawable(), image, target, placeholder, error, transformation)
            @Suppress("UNCHECKED_CAST") // a GifDrawable is a Drawable
            override fun asGif(): IRequest<Drawable> =
                buildRequest(requestManager.asGif(), image, target, placeholder, error, transformation) as IRequest<Drawable>
            override fun asFile(): IRequest<File> =
                buildRequest(requestManager.asFile(), image, target, placeholder, error, transformation)
        }
    }

    // Preloads the image into Glide at the size the target implies.
    private fun applyTargetSize(image: PTImage, target: PTMediaTarget) {
        val requestManager = Glide.with(context).asDrawable()
        val imgToLoad = when (image) {
            is PTImage.Local -> image.res
            is PTImage.Color -> ColorDrawable(image.color)
            is PTImage.FromUrl -> image.url
            is PTImage.FromUri -> image.uri
        }
        val request = requestManager.load(imgToLoad)
        val width: Int
        val height: Int
        // View-based targets take the view's width and height as they are at call time, and
        // MatchDimens converts its resources to pixels through dimenToPixels.
        when (target) {
            PTMediaTarget.ORIGINAL -> {
                width = Target.SIZE_ORIGINAL
                height = Target.SIZE_ORIGINAL
            }
            is PTMediaTarget.MatchSize -> {
                width = target.w
                height = target.h
            }
            is PTMediaTarget.MatchDimens -> {
                width = dimenToPixels(target.wDimen)
                height = dimenToPixels(target.hDimen)
            }
            is PTMediaTarget.MatchView -> {
                width = target.view.width
                height = target.view.height
            }
            is PTMediaTarget.Into -> {
                width = target.view.width
                height = target.view.height
            }
            is PTMediaTarget.IntoMediaView -> {
                width = target.view.width
                height = target.view.height
            }
        }
        request.preload(width, height)
    }

    private fun <T> buildRequest(
        builder0: RequestBuilder<T>,
        image: PTImage,
        target: PTMediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transformation: PTMediaTransformation?
    ): IRequest<T> {
        // Color images become a ColorDrawable model, so Glide draws a solid colour; the other
        // kinds pass their resource id, URL or URI straight through.
        var builder = when (image) {
            is PTImage.Local -> builder0.load(image.res)
            is PTImage.FromUrl -> builder0.load(image.url)
            is PTImage.FromUri -> builder0.load(image.uri)
            is PTImage.Color -> builder0.load(ColorDrawable(image.color))
        }
        if (transformation != null) {
            builder = when (transformation) {
                PTMediaTransformation.CIRCULAR -> builder.apply(RequestOptions.circleCropTransform())
                PTMediaTransformation.FIT_CENTER -> builder.apply(RequestOptions.fitCenterTransform())
                PTMediaTransformation.CENTER_CROP -> builder.apply(RequestOptions.centerCropTransform())
                PTMediaTransformation.CENTER_INSIDE -> builder.apply(RequestOptions.centerInsideTransform())
            }
        }
        // Placeholder and error accept only Local images and use their resource ids.
        if (placeholder != null) builder = builder.placeholder(placeholder.res)
        if (error != null) builder = builder.error(error.res)

        // The listener object is also the request returned for view targets; it is attached only
        // in the three view branches, never to submitted futures.
        val glideRequestListener = GlideListenerRequest<T>()
        val request: IRequest<T> = glideRequestListener
        var futureTarget: FutureTarget<T>? = null

        // ORIGINAL, MatchSize and MatchDimens submit a FutureTarget at the given pixel size; for
        // example, MatchSize(200, 100) submits 200 by 100. The three view cases bind the request
        // to a view instead and leave futureTarget null.
        when (target) {
            is PTMediaTarget.ORIGINAL -> futureTarget = builder.submit()
            is PTMediaTarget.MatchSize -> futureTarget = builder.submit(target.w, target.h)
            is PTMediaTarget.MatchDimens -> futureTarget = builder.submit(dimenToPixels(target.wDimen), dimenToPixels(target.hDimen))
            is PTMediaTarget.MatchView -> {
                val viewTarget = ViewTarget<T>(target.view)
                builder.listener(glideRequestListener).into(viewTarget)
                viewTarget.waitForLayout()
            }
            is PTMediaTarget.Into -> {
                builder.listener(glideRequestListener).into(target.view)
            }
            is PTMediaTarget.IntoMediaView -> {
                val viewTarget = MediaViewTarget<T>(target.view)
                builder.listener(glideRequestListener).into(viewTarget)
            }
        }

        // A non-null futureTarget means one of the sized branches ran, so the caller gets a
        // wrapper around that future; otherwise it gets the listener.
        return if (futureTarget != null) GlideViewTargetRequest(futureTarget) else request
    }

}
