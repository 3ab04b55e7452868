/*
 * Finds named images in three places and hands them to Glide or decodes them directly into Bitmaps
 * and Drawables. The places are image files from two folders scanned at startup, drawable
 * resources looked up by name, and plain strings used as URLs or paths. The single instance from
 * obtain holds two name-to-path maps built by scanImageFiles, plus shared BitmapFactory options
 * that rescale decoded files from 320 dpi to the screen density. Entity photos go through
 * displayPhoto or getBitmap, which fall back from a folder file to a resource, then to a remote
 * URL or a default tag image. Many lookups pass names through addPrefix first, and flush rebuilds
 * the maps and options.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.Base64
import android.util.StateSet
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.zxing.Dimension
import com.allevan.android.goevent.gcframework.BitmapCache
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable
import com.allevan.android.goevent.goframework.util.FileUtils
import com.allevan.android.goevent.goframework.util.PreferenceKeys
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager
import fm.golive.copenhellf6afdf3d.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

/**
 * The constructor is private, so instances come only from obtain, which keeps one shared instance.
 */
class GoImageManager private constructor(context: Context) : FlushableManager {

    companion object Factory {
        private var instance : GoImageManager? = null

        /**
         * The first call builds the instance from the given context. Later calls ignore their
         * argument and return that same instance.
         */
        @JvmStatic
        fun obtain(context: Context) : GoImageManager {
            if (instance == null) {
                instance = GoImageManager(context)
            }
            return instance as GoImageManager
        }

        /**
         * find() is used rather than matches(), so the pattern may match part of a name, and the
         * greedy first group keeps inner dots. For example, "a.b.png" gives "a.b", and
         * "logo.png.bak" still gives "logo". Extensions are case-sensitive, so "LOGO.PNG" is
         * skipped.
         */
        private val IMAGE_NAME_PATTERN = Pattern.compile("(.*)\\.(jpg|jpeg|png|gif)")
    }

    /**
     * Only the application context is stored, so this long-lived singleton does not hold a
     * reference to an Activity.
     */
    private val context = context.applicationContext
    /**
     * Maps each file name without its extension to an absolute path in the images folder. It is
     * used for entity photos and bundled drawables.
     */
    private var imageFiles: HashMap<String, String>? = null
    /**
     * Same mapping for the design folder. It is used for tag defaults, cached drawables,
     * loadBitmap and autocolor drawables.
     */
    private var cachedImageFiles: HashMap<String, String>? = null
    /**
     * Shared by every decodeFile call that passes it, so all design-folder files are scaled the
     * same way.
     */
    private var decodeOptions: BitmapFactory.Options? = null

    init {
        initialize(context)
    }

    /**
     * Runs from init and from flush. It replaces both maps and the options outright, so files
     * added to or removed from disk only show up after a flush.
     */
    private fun initialize(context: Context) {
        System.currentTimeMillis()
        val metrics = context.resources.displayMetrics
        decodeOptions = BitmapFactory.Options()
        decodeOptions!!.inDensity = 320
        // Files are treated as 320 dpi and scaled to the screen density. At density 2.0 the target
        // is 320, so there is no scaling. At 3.0 the target is 480, so files grow 1.5x. At 1.5 the
        // target is 240, so they shrink to 0.75x.
        decodeOptions!!.inTargetDensity = (metrics.density * 160).toInt()
        decodeOptions!!.inScaled = true

        imageFiles = scanImageFiles(File(FileUtils.getImagesPath(context)))
        cachedImageFiles = scanImageFiles(File(FileUtils.getDesignPath(context)))
    }

    /**
     * The prefix becomes the first segment of names built by buildPhotoName.
     */
    enum class PhotoType(val prefix: String) {
        THUMBNAIL("th"),
        DETAIL_VIEW("dt"),
        DISCOVER("ds");
    }

    /**
     * The suffix is appended right after the entity id, so the second photo gets "_2" and the
     * first gets nothing.
     */
    enum class PhotoNumber(val suffix: String) {
        PHOTO_1(""),
        PHOTO_2("_2");
    }

    /**
     * Group numbers for IMAGE_NAME_PATTERN: 1 is the name without extension, 2 is the extension.
     */
    private enum class MatchGroup(val group: Int) {
        NAME(1),
        EXTENSION(2)
    }

    fun buildPhotoName(type: PhotoType, entityTypeId: Int, entityId: Int,
                       position: PhotoNumber, defaultImageName: String?): String {
        // With THUMBNAIL, entity id 42, PHOTO_2 and default name "abc", the result is
        // "th_<singular type>_42_2_abc". A null default name is formatted as the text "null".
        // Locale.US keeps the id in ASCII digits.
        return String.format(
            Locale.US,
            "%s_%s_%d%s_%s",
            type.prefix,
            PreferenceKeys.singularTypeName(entityTypeId),
            entityId,
            position.suffix,
            defaultImageName)
    }

    /**
     * Only String, Int or File sources start a load; any other value, null included, leaves the
     * view as it was. The options skip transformations and request the original size, so the
     * view's scale type alone decides how the bitmap fits. The listener shows the placeholder, if
     * one is given, when loading fails.
     */
    private fun loadImage(context: Context, source: Any?, imageView: ImageView, placeholder: Drawable? = null)
    {
        when (source) {
            is String, is Int, is File -> {
                val requestOption = RequestOptions().dontTransform().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                Glide.with(context)
                    .asBitmap()
                    .apply(requestOption)
                    .load(source)
                    .listener(ImageLoadListener(placeholder, imageView))
                    .into(imageView)
            }
        }
    }

    /**
     * Returns an empty map if the folder is missing, is not a directory, or cannot be listed. If
     * two files share a base name, such as "a.png" and "a.jpg", the one listed later overwrites
     * the earlier. Each file's exceptions are caught, so one bad entry does not stop the scan.
     */
    private fun scanImageFiles(imageFolder: File) : HashMap<String, String> {
        var imageMap = HashMap<String, String>()

        if (imageFolder.exists() && imageFolder.isDirectory) {
            imageFolder.listFiles()?.forEach { image ->

                try {
                    val matcher = GoImageManager.IMAGE_NAME_PATTERN.matcher(image.name)
                    if (matcher.find()) {
                        val matchedName = matcher.group(MatchGroup.NAME.group)
                        matchedName?.let { imageMap.put(it, image.absolutePath) }
                    }
                } catch (ex: Exception) {
                    // Do nothing
                }
            }
        }
        return imageMap
    }

    fun getPrefixedName(imageName: String) : String {
        return addPrefix(imageName)
    }

    /**
     * Hyphens in the project tag become underscores, and the tag plus "_" is prepended unless the
     * name already starts with the tag. Tag "my-proj" turns "logo" into "my_proj_logo" and leaves
     * "my_proj_logo" unchanged. Applying it twice therefore gives the same result as once.
     */
    private fun addPrefix(imageName: String) : String
    {
        val manager = MultiProjectManager
        val gomanagerTag = manager.gomanagerTag.replace("-", "_")

        if (!imageName.startsWith(gomanagerTag)) {
            return "${gomanagerTag}_${imageName}"
        }
        return imageName
    }

    /**
     * Cancels any pending Glide request bound to the view and releases its resource, then removes
     * the drawable still shown.
     */
    fun clearImage(imageView: ImageView) {

        Glide.with(context).clear(imageView)
        imageView.setImageDrawable(null)
    }

    /**
     * Tries, in order, a file in the images folder, a drawable resource, and then either a remote
     * URL (when externalImage is set) or the default image named by tag.
     */
    private fun displayPhoto(
        imageView: ImageView,
        imageType: PhotoType,
        entityTypeId: Int,
        entityId: Int,
        defaultImageName: String?,
        position: PhotoNumber,
        tag: String,
        externalImage: Boolean
    ) {
        val context = imageView.context

        // No photo name can be built without a default name, so only the tag image is tried: first
        // a design-folder file under the prefixed tag, then a drawable with that name.
        if (defaultImageName.isNullOrBlank()) {
            val unprefixedImageName = addPrefix(tag)

            if (cachedImageFiles?.containsKey(unprefixedImageName) == true) {
                cachedImageFiles?.get(unprefixedImageName)?.let { path ->
                    loadImage(context, File(path), imageView)
                }
            } else {
                val resourceId = DrawableIdManager.getInstance(context).getDrawableId(unprefixedImageName)
                loadImage(context, resourceId, imageView)
            }
            return
        }

        val photoName = buildPhotoName(imageType, entityTypeId, entityId, position, defaultImageName)
        // The built photo name is looked up exactly as built; no project prefix is added here.
        val imagePath = imageFiles?.get(photoName)

        if (imagePath == null) {

            val resourceId = DrawableIdManager.getInstance(context).getDrawableId(photoName)
            // A resource id above zero counts as found.
            if (resourceId > 0) {
                loadImage(context, resourceId, imageView)
            } else if (externalImage) {
                // The photo name is substituted into a URL format from string resources. The
                // design-folder drawable for tag is passed as the placeholder that
                // ImageLoadListener shows if the download fails.
                val remoteUri = String.format(
                    Locale.US,
                    context.getString(R.string.goevent_media_url_format),
                    photoName
                )

                loadImage(context, remoteUri, imageView, loadCachedDrawable(tag))
            } else {
                // The design folder is searched under the prefixed tag, while the resource
                // fallback below uses the raw tag.
                val prefixedTag = addPrefix(tag)
                if (cachedImageFiles?.containsKey(prefixedTag) == true) {
                    cachedImageFiles?.get(prefixedTag)?.let { path ->
                        loadImage(context, File(path), imageView)
                    }
                } else {
                    val resourceId = DrawableIdManager.getInstance(context).getDrawableId(tag)
                    loadImage(context, resourceId, imageView)
                }
            }

        } else {
            // Prefixing the path with "file:" makes it a URI string, which Glide loads as a local
            // file.
            val path = String.format(Locale.US, "file:%s", imagePath)
            loadImage(context, path, imageView)
        }
    }

    /**
     * A null transformation leaves the options as they are; otherwise the transformation is added
     * to them.
     */
    private fun applyTransformation(requestOptions: RequestOptions, transformation: Transformation<Bitmap>?): RequestOptions {
        var target = requestOptions
        if (transformation != null) {
            target = target.transform(transformation)
        }
        return target
    }

    private fun loadWithOptions(imageName: String, imageView: ImageView?,
                                 transformation: Transformation<Bitmap>?,
                                 defaultGlideTarget: Target<Bitmap>?,
                                 requestOptions: RequestOptions) {
        val updatedOptions: RequestOptions = applyTransformation(requestOptions, transformation)

        val glideRequest = Glide.with(context)
            .asBitmap()
            .apply(updatedOptions)
            .load(imageName)

        applyTarget(imageView, defaultGlideTarget, glideRequest)
    }

    /**
     * When a size is given, the bitmap is decoded at that width and height and center-cropped.
     * Without one, Glide sizes it to the target. The zxing Dimension only carries the width and
     * height.
     */
    private fun loadWithDimension(imageName: String, imageView: ImageView?,
                                  transformation: Transformation<Bitmap>?,
                                  target: Target<Bitmap>?,
                                  size: com.google.zxing.Dimension?) {

        var requestOptions = RequestOptions()
        if (size != null) {
            requestOptions = requestOptions.override(size.width, size.height).centerCrop()
        }
        val updatedOptions: RequestOptions = applyTransformation(requestOptions, transformation)

        val glideRequest = Glide.with(context)
            .asBitmap()
            .apply(updatedOptions)
            .load(imageName)

        applyTarget(imageView, target, glideRequest)
    }

    /**
     * A target takes priority over the view. If both are null, the request is built but never
     * started.
     */
    private fun applyTarget(view: ImageView?,
                            target: Target<Bitmap>?,
                            glideRequest: RequestBuilder<Bitmap>) {
        if (target != null) {
            glideRequest.into(target)
        } else if (view != null) {
            glideRequest.into(view)
        }
    }

    private fun loadWithPlaceholder(imageName: String, imageView: ImageView?,
                                    transformation: Transformation<Bitmap>?,
                                    defaultGlideTarget: Target<Bitmap>?,
                                    placeholderId: Int) {
        // placeholderId is whatever DrawableIdManager returned for the name and is passed on
        // unchecked.
        val placeholder: RequestOptions = RequestOptions().placeholder(placeholderId)
        loadWithOptions(imageName, imageView, transformation, defaultGlideTarget, placeholder)
    }

    private fun loadWithPlaceholderAndError(imageName: String, imageView: ImageView?,
                                            transformation: Transformation<Bitmap>?,
                                            defaultGlideTarget: Target<Bitmap>?,
                                            placeholderId: Int, errorId: Int) {
        val requestOption: RequestOptions = RequestOptions().placeholder(placeholderId).error(errorId)
        loadWithOptions(imageName, imageView, transformation, defaultGlideTarget, requestOption)
    }

    /**
     * Looks up the images folder by name, adding the prefix unless told not to. If there is no
     * file, loadDrawable falls back to a drawable resource of that name.
     */
    fun loadBundledDrawable(imageName: String, autoPrefix: Boolean = true): Drawable? {
        val name = if (autoPrefix) addPrefix(imageName) else imageName
        return loadDrawable(name, imageFiles?.get(name))
    }

    /**
     * Same as loadBundledDrawable but searches the design folder.
     */
    fun loadCachedDrawable(imageName: String, autoPrefix: Boolean = true) : Drawable? {
        val name = if (autoPrefix) addPrefix(imageName) else imageName
        return loadDrawable(name, cachedImageFiles?.get(name))
    }

    /**
     * A blank name returns null. A file path is decoded with decodeOptions for density scaling;
     * otherwise a drawable resource is looked up by name, and an id of 0 returns null.
     */
    private fun loadDrawable(name: String, path: String?): Drawable? {
        if (name.isBlank()) {
            return null
        }

        val resources = context.resources
        return if (!path.isNullOrBlank()) {
            val bitmap = BitmapFactory.decodeFile(path, decodeOptions)
            BitmapDrawable(resources, bitmap)
        } else {
            val resourceId = resources.getIdentifier(name, "drawable", context.packageName)
            if (resourceId != 0) {
                ResourcesCompat.getDrawable(resources, resourceId, null)
            } else {
                null
            }
        }
    }

    fun showDetailImage(imageView: ImageView, entityTypeId: Int, entityId: Int, defaultImageName: String?) {
        // Detail images may be fetched remotely and use "default_dt" as their tag.
        displayPhoto(imageView, PhotoType.DETAIL_VIEW, entityTypeId, entityId, defaultImageName,
            PhotoNumber.PHOTO_1, "default_dt", true)
    }

    fun showDiscoverImage(imageView: ImageView, entityTypeId: Int, entityId: Int, defaultImageName: String?) {
        // Discover images may be fetched remotely and use "default_ds" as their tag.
        displayPhoto(imageView, PhotoType.DISCOVER, entityTypeId, entityId, defaultImageName,
            PhotoNumber.PHOTO_1, "default_ds", true)
    }

    /**
     * Tries four sources in order: a prefixed drawable, the raw-named drawable, a design-folder
     * file under the raw name, and finally the name itself as a Glide string such as a URL or
     * path. For "logo" with tag "my_proj", "my_proj_logo" is checked first.
     */
    fun showImage(imageName: String, imageView: ImageView) {
        val context = imageView.context

        var resourceId = DrawableIdManager.getInstance(context).getDrawableId(getPrefixedName(imageName))
        // A result of 0 means the prefixed name was not found, so the raw name is tried.
        if (resourceId == 0) {
            resourceId = DrawableIdManager.getInstance(context).getDrawableId(imageName)
        }

        if (resourceId > 0) {
            loadImage(context, resourceId, imageView)
        } else {
            if (cachedImageFiles?.containsKey(imageName) == true) {
                cachedImageFiles?.get(imageName)?.let { path ->
                    loadImage(context, File(path), imageView)
                }
            } else {
                loadImage(context, imageName, imageView)
            }
        }
    }

    fun showThumbnail(imageView: ImageView, entityTypeId: Int, entityId: Int, defaultImageName: String?) {
        // Thumbnails pass false, so they never fall back to a remote URL, only to the "default_th"
        // tag image.
        displayPhoto(imageView, PhotoType.THUMBNAIL, entityTypeId, entityId, defaultImageName,
            PhotoNumber.PHOTO_1, "default_th", false)
    }

    /**
     * Bitmaps are cached under the prefixed name. A cached bitmap that has been recycled is
     * decoded again. Design-folder files use decodeOptions, while resources use BitmapFactory's
     * own density handling. Misses are not cached, so each miss repeats the lookup.
     */
    fun loadBitmap(name: String): Bitmap? {
        if (name.isBlank()) {
            return null
        }

        val cache = BitmapCache.getInstance()
        val prefixedName = addPrefix(name)
        var bitmap: Bitmap? = cache.getBitmap(prefixedName)
        if (bitmap == null || bitmap.isRecycled) {
            val resources = context.resources
            val cachedPath = cachedImageFiles?.get(prefixedName)
            if (cachedPath != null) {
                bitmap = BitmapFactory.decodeFile(cachedPath, decodeOptions)
            } else {
                val resourceId = resources.getIdentifier(prefixedName, "drawable", context.packageName)
                if (resourceId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
                }
            }

            if (bitmap != null) {
                cache.putBitmap(prefixedName, bitmap)
            }
        }
        return bitmap
    }

    /**
     * StateListDrawable uses the first state that matches, so the states are added in priority
     * order: pressed, selected, focused, then the wildcard default. Adding the wildcard earlier
     * would hide every later state. Names get addPrefix here and again inside loadCachedDrawable,
     * which is harmless because addPrefix leaves prefixed names as they are.
     */
    fun createStateDrawableWithFocus(imageName: String?, pressedName: String?, selectedName: String?, focusedName: String?): Drawable? {

        if (imageName.isNullOrBlank()) {
            return null
        }

        val states = StateListDrawable()

        if (!pressedName.isNullOrBlank()) {
            states.addState(
                intArrayOf(android.R.attr.state_pressed),
                loadCachedDrawable(addPrefix(pressedName))
            )
        }
        if (!selectedName.isNullOrBlank()) {
            states.addState(
                intArrayOf(android.R.attr.state_selected),
                loadCachedDrawable(addPrefix(selectedName))
            )
        }
        if (!focusedName.isNullOrBlank()) {
            states.addState(
                intArrayOf(android.R.attr.state_focused),
                loadCachedDrawable(addPrefix(focusedName))
            )
        }
        states.addState(StateSet.WILD_CARD, loadCachedDrawable(addPrefix(imageName)))
        return states
    }

    /**
     * Builds a state drawable with no focused state.
     */
    private fun createStateDrawable(imageName: String?, pressedName: String?, selectedName: String?): Drawable? {
        return createStateDrawableWithFocus(imageName, pressedName, selectedName, null)
    }

    /**
     * Builds a state drawable with only normal and pressed images.
     */
    fun getStateDrawable(imageName: String?, pressedName: String?): Drawable? {
        return createStateDrawable(imageName, pressedName, null)
    }

    fun getBundledDrawable(name: String): Drawable? {
        return loadBundledDrawable(name)
    }

    /**
     * A null name returns null without any lookup.
     */
    fun getCachedDrawable(name: String?): Drawable? {
        return name?.let { loadCachedDrawable(it) }
    }

    /**
     * Works like displayPhoto but returns the result directly. A folder file is decoded without
     * decodeOptions, so it is not density-scaled. A drawable id above zero is decoded. Otherwise
     * the fallback goes through loadBitmap, with prefixing and caching; a null fallback name
     * yields null.
     */
    fun getBitmap(type: PhotoType, entityTypeId: Int, entityId: Int,
                  defaultImageName: String?, photoNumber: PhotoNumber,
                  fallbackImageName: String?): Bitmap? {

        val photoName = buildPhotoName(type, entityTypeId, entityId, photoNumber, defaultImageName)
        val imagePath = imageFiles?.get(photoName)
        var photo: Bitmap? = null

        if (imagePath == null) {
            val resourceId = DrawableIdManager.getInstance(context).getDrawableId(photoName)

            photo = if (resourceId > 0) {
                BitmapFactory.decodeResource(context.resources, resourceId)
            } else {
                fallbackImageName?.let {
                    loadBitmap(it)
                }
            }
        } else {
            photo = BitmapFactory.decodeFile(imagePath)
        }
        return photo
    }

    /**
     * Loads the image at exactly width by height, center-cropped.
     */
    fun loadImageWithSize(imageName: String, imageView: ImageView?, width: Int, height: Int) {
        this.loadWithDimension(imageName, imageView, null, null, com.google.zxing.Dimension(width, height))
    }

    /**
     * The placeholder name is turned into a resource id by DrawableIdManager and passed on
     * unchecked.
     */
    fun loadImageWithPlaceholder(imageName: String, imageView: ImageView?, placeHolderName: String?) {
        this.loadWithPlaceholder(
            imageName, imageView, null, null,
            DrawableIdManager.getInstance(context).getDrawableId(placeHolderName)
        )
    }

    fun loadImageWithPlaceholderAndError(imageName: String, imageView: ImageView?, placeHolderName: String?, errorPlaceholderName: String?) {
        this.loadWithPlaceholderAndError(
            imageName, imageView, null, null,
            DrawableIdManager.getInstance(context).getDrawableId(placeHolderName),
            DrawableIdManager.getInstance(context).getDrawableId(errorPlaceholderName)
        )
    }

    /**
     * Without a view, the decoded bitmap is delivered only to the given target.
     */
    fun loadImageWithTarget(imageName: String, target: Target<Bitmap>?) {
        this.loadWithDimension(imageName, null, null, target, null)
    }

    fun loadImageWithTransform(imageName: String, imageView: ImageView?, transformation: Transformation<Bitmap>?) {
        this.loadWithDimension(imageName, imageView, transformation, null, null)
    }

    /**
     * Passes the system trim level on to Glide so it can release cached memory.
     */
    fun trimMemory(level: Int) {
        Glide.get(context).trimMemory(level)
    }

    /**
     * Rescans both folders and rebuilds the decode options, using the given context's display
     * metrics and paths.
     */
    override fun flush(context: Context) {
        initialize(context)
    }

    /**
     * Empties Glide's memory caches; Glide requires this call on the main thread.
     */
    fun clearMemory() {
        Glide.get(context).clearMemory()
    }

    /**
     * The attribute name is passed as the focus attribute; no disabled or pressed attribute is
     * set.
     */
    fun getPressedAutocolorDrawable(name: String): AutocolorDrawable? {
        return createAutocolorDrawable(name, "autocolor_pressed", null)
    }

    fun getLeftMenuAutocolorDrawable(name: String): AutocolorDrawable? {
        return createAutocolorDrawable(name, "leftmenu_item_autocolor_pressed", null)
    }

    fun createAutocolorDrawable(name: String, focusAttr: String?, disabledAttr: String?): AutocolorDrawable? {
        return createAutocolorDrawableWithDefaultMode(name, focusAttr, disabledAttr, null)
    }

    /**
     * Uses PorterDuff SRC_ATOP as the blend mode.
     */
    fun createAutocolorDrawableWithDefaultMode(name: String, focusAttr: String?, disabledAttr: String?, pressedAttr: String?): AutocolorDrawable? {
        return createAutocolorDrawableWithMode(name, focusAttr, disabledAttr,
            pressedAttr, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * A blank name returns null. A design-folder file is decoded with decodeOptions and passed as
     * a bitmap. A matching drawable is passed by its prefixed name instead. If neither exists, the
     * result is null. A null mode picks the constructor without a mode.
     */
    fun createAutocolorDrawableWithMode(name: String, focusAttr: String?, disabledAttr: String?,
                                        pressedAttr: String?, mode: PorterDuff.Mode?): AutocolorDrawable? {

        if (name.isBlank()) {
            return null
        }

        val prefixedName = addPrefix(name)
        val cachedPath = cachedImageFiles?.get(prefixedName)
        val resources = context.resources

        return if (!cachedPath.isNullOrBlank()) {
            val options = decodeOptions
            val bitmap = BitmapFactory.decodeFile(cachedPath, options)

            if (mode != null) {
                AutocolorDrawable(context, bitmap, focusAttr, disabledAttr, pressedAttr, mode)
            } else {
                AutocolorDrawable(context, bitmap, focusAttr, disabledAttr, pressedAttr)
            }
        } else {
            val resourceId = resources.getIdentifier(prefixedName, "drawable", context.packageName)
            if (resourceId != 0) {
                if (mode != null) {
                    AutocolorDrawable(context, prefixedName, focusAttr, disabledAttr, pressedAttr, mode)
                } else {
                    AutocolorDrawable(context, prefixedName, focusAttr, disabledAttr, pressedAttr)
                }
            } else {
                null
            }
        }
    }

    /**
     * Only drawable resources under the prefixed name are encoded; design-folder files are not.
     * PNG is lossless, so the quality value has no effect. Base64.DEFAULT inserts line breaks in
     * the output. Any exception returns null.
     */
    fun getDefaultImageBase64(imageName: String) : String? {

        try {
            val prefixedImageName = addPrefix(imageName)
            val resourceId = context.resources.getIdentifier(prefixedImageName, "drawable", context.packageName)
            if (resourceId == 0) {
                return null
            }

            val bitmap = BitmapFactory.decodeResource(context.resources, resourceId)
            return ByteArrayOutputStream().use { imageStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream)
                Base64.encodeToString(imageStream.toByteArray(), Base64.DEFAULT)
            }
        } catch (exception: Exception) {
            "Failed to load default image ${imageName}"
            return null
        }
    }

    /**
     * Returning true from onLoadFailed tells Glide the failure was handled, so the placeholder set
     * here stays. With no placeholder it returns false and Glide's normal error handling applies.
     */
    private class ImageLoadListener(val placeholder: Drawable?, val view: ImageView) : RequestListener<Bitmap?> {
        override fun onLoadFailed(exception: GlideException?, model: Any, target: Target<Bitmap?>, isFirstResource: Boolean): Boolean {

            placeholder?.let {
                view.setImageDrawable(placeholder)
            }

            return placeholder != null
        }

        /**
         * Returning false lets Glide put the bitmap into the target as usual.
         */
        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {

            return false
        }
    }
}
