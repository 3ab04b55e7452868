package com.telrenia.module.fancammodule.gallery

import com.telrenia.module.fancammodule.types.GalleryStyle
import com.telrenia.module.ptcore.base.PTBaseFragment

/** A gallery screen whose photos can be shown as a grid or as a list. */
abstract class BaseGalleryFragment : PTBaseFragment() {
    /**
     * Each gallery screen applies the given grid or list style to its photos itself.
     */
    abstract fun setGalleryStyle(galleryStyle: GalleryStyle)
}
