package com.telrenia.module.fancammodule.types

/** How a gallery lays out its photos. */
enum class GalleryStyle {
    GRID,
    LIST
}
