/*
 * Chooses the decoded form of an image request: bitmap, file, drawable, or animated GIF exposed as
 * a Drawable.
 */
package com.telrenia.module.ptcore.media

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import java.io.File

interface IResType {
    fun asBitmap(): IRequest<Bitmap>
    fun asFile(): IRequest<File>
    fun asDrawable(): IRequest<Drawable>
    fun asGif(): IRequest<Drawable>
}
