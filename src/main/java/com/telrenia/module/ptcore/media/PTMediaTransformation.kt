/*
 * Scaling or cropping options, of which build applies at most one per request.
 */
package com.telrenia.module.ptcore.media

enum class PTMediaTransformation {
    CIRCULAR,
    FIT_CENTER,
    CENTER_CROP,
    CENTER_INSIDE
}
