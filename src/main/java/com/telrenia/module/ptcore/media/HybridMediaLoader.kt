/*
 * Shows and prefetches media by sending each item's video URI to a PTVideoLoader and its image to
 * Glide, and it also builds typed Glide requests for any PTImage. When showing media, the image is
 * fetched on an IO coroutine and handed to the view on the main thread. Requests are built in two
 * steps: load picks the resource type, and the private build extension sets the source, options
 * and target. The result is an IRequest that either listens to a view-bound request or wraps a
 * sized FutureTarget.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.telrenia.module.ptcore.media.PTMediaTarget.Into
import com.telrenia.module.ptcore.media.PTMediaTarget.IntoMediaView
import com.telrenia.module.ptcore.media.PTMediaTarget.MatchDimens
import com.telrenia.module.ptcore.media.PTMediaTarget.MatchSize
import com.telrenia.module.ptcore.media.PTMediaTarget.MatchView
import com.telrenia.module.ptcore.media.PTMediaTarget.ORIGINAL
import com.telrenia.module.ptcore.media.PTMediaTransformation.CENTER_CROP
import com.telrenia.module.ptcore.media.PTMediaTransformation.CENTER_INSIDE
import com.telrenia.module.ptcore.media.PTMediaTransformation.CIRCULAR
import com.telrenia.module.ptcore.media.PTMediaTransformation.FIT_CENTER
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HybridMediaLoader(val context: Context) : PTMediaLoader {

    /**
     * The same video loader serves every URI in both load and preload.
     */
    private val videoLoader = PTVideoLoader(context)

    override fun load(media: PTMedia, target: PTMediaView) {

        // Video and image run independently, so a media item with both starts both loads and
        // neither waits for the other.
        media.uri?.let {
            videoLoader.loadAsync(it, target)
        }

        media.img?.let {
            // Any failure while awaiting the drawable ends the coroutine quietly, and showImage is
            // never called.
            GlobalScope.launch(Dispatchers.IO) {
                val imgDrawable = try {
                    // MatchView sizes the request to imgView's laid-out size, because build waits
                    // for layout in that case.
                    load(
                        it,
                        MatchView(target.imgView)
                    ).asDrawable()
                        .getAsync()
                } catch (e: Exception) {
                    return@launch
                }
                // showImage touches the view, so it is posted back to the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    target.showImage(imgDrawable)
                }
            }
        }
    }

    /**
     * The video is fetched through the suspending load before the image preload starts, and the
     * image is warmed at its original size, not the view's.
     */
    override suspend fun preload(media: PTMedia) {
        media.uri?.let {
            videoLoader.load(it)
        }
        media.img?.let {
            preload(it, ORIGINAL)
        }
    }

    override fun load(
        image: PTImage,
        target: PTMediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transform: PTMediaTransformation?
    ): IResType {
        // The request manager is resolved once and shared by the four builders, and nothing is
        // requested until one of the as methods is called.
        val requestManager = Glide.with(context)

        return object : IResType {
            override fun asDrawable(): IRequest<Drawable> =
                requestManager.asDrawable().build(image, target, placeholder, error, transform)

            override fun asFile(): IRequest<File> = requestManager
                .asFile().build(image, target, placeholder, error, transform)

            override fun asBitmap(): IRequest<Bitmap> = requestManager
                .asBitmap().build(image, target, placeholder, error, transform)

            override fun asGif(): IRequest<Drawable> = requestManager
                .asGif().build(image, target, placeholder, error, transform) as IRequest<Drawable>
        }
    }

    /**
     * Each apply, placeholder or error call returns a builder that is stored back into request, so
     * later steps build on earlier ones.
     */
    private fun <T> RequestBuilder<T>.build(
        image: PTImage,
        target: PTMediaTarget,
        placeholder: PTImage.Local?,
        error: PTImage.Local?,
        transform: PTMediaTransformation?
    ): IRequest<T> {
        // The PTImage subtype chooses the load overload, and a Color is wrapped in a ColorDrawable
        // so it goes through the same pipeline as a fetched image.
        var request = when (image) {
            is PTImage.FromUrl -> load(image.url)
            is PTImage.FromUri -> load(image.uri)
            is PTImage.Local -> load(image.res)
            is PTImage.Color -> load(ColorDrawable(image.color))
        }

        // At most one transformation is applied, and null leaves Glide's default scaling.
        transform?.let { method ->
            when (method) {
                CIRCULAR -> request.apply(RequestOptions.circleCropTransform())
                FIT_CENTER -> request.apply(RequestOptions.fitCenterTransform())
                CENTER_CROP -> request.apply(RequestOptions.centerCropTransform())
                CENTER_INSIDE -> request.apply(RequestOptions.centerInsideTransform())
            }.also {
                request = it
            }
        }

        // The placeholder and error images only accept local resource ids.
        placeholder?.let {
            request.placeholder(it.res)
                .also { p -> request = p as RequestBuilder<T> }
        }

        error?.let {
            request.error(it.res)
                .also { p -> request = p as RequestBuilder<T> }
        }


        // This stays null for the view-bound cases and is set only by the size-based cases.
        var glideTarget: FutureTarget<T>? = null
        // For view-bound targets this listener is attached to the Glide request and is also the
        // IRequest that gets returned.
        val request2 = GlideListenerRequest<T>()
        var glideRequest: IRequest<T> = request2

        // Size-based targets are submitted without the listener and wrapped in their own request
        when (target) {
            is Into -> request.addListener(request2).into(target.view)
            is IntoMediaView -> request.addListener(request2).into(MediaViewTarget(target.view))
            is MatchView -> request.addListener(request2).into(BasicViewTarget(target.view))
                .apply { waitForLayout() }
            is MatchSize -> request.submit(target.w, target.h)
                .also { glideTarget = it }
            is MatchDimens -> request
                .submit(resolve(target.wDimen), resolve(target.hDimen))
                .also { glideTarget = it }
            is ORIGINAL -> request.submit().also { glideTarget = it }
        }

        // For example, MatchSize(h = 200, w = 100) is submitted at width 100 and height 200, and
        // its FutureTarget replaces request2 as the returned request.
        glideTarget?.let { gt -> glideRequest = GlideViewTargetRequest(gt) }

        return glideRequest
    }

    /**
     * Sizes for view targets are read at call time with no wait for layout, and an image whose
     * toUri gives null returns before anything is preloaded.
     */
    private fun preload(image: PTImage, target: PTMediaTarget) {
        Glide.with(context)
            .asDrawable()
            .load(image.toUri(context) ?: return)
            .let { builder ->
                when (target) {
                    is Into -> target.view.width to target.view.height
                    is MatchView -> target.view.width to target.view.height
                    is MatchSize -> target.w to target.h
                    is MatchDimens -> resolve(target.wDimen) to resolve(target.hDimen)
                    // SIZE_ORIGINAL asks Glide to keep the image's own pixel dimensions.
                    ORIGINAL -> SIZE_ORIGINAL to SIZE_ORIGINAL
                    is IntoMediaView -> target.view.width to target.view.height
                }.let { (w, h) -> builder.preload(w, h) }
            }
    }

    /**
     * Converts a dimension resource id to whole pixels for the current display density.
     */
    private fun resolve(dimension: Int) = context.resources.getDimensionPixelSize(dimension)

}
