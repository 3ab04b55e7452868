/*
 * Contract for showing media in a PTMediaView, preloading it, and building typed image requests;
 * the placeholder, error image and transformation default to none.
 */
package com.telrenia.module.ptcore.media

import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

interface PTMediaLoader {

    fun load(media: PTMedia, target: PTMediaView)

    suspend fun preload(media: PTMedia)

    fun load(
        image: PTImage,
        target: PTMediaTarget,
        placeholder: PTImage.Local? = null,
        error: PTImage.Local? = null,
        transform: PTMediaTransformation? = null
    ): IResType

}
