/*
 * Describes a button's look as an optional background image, caption and icon, and applies it to a
 * Button or ImageButton. Images are resolved with PTImage.toUri and loaded asynchronously by
 * Glide, so drawables reach the view after styleButton returns, while the caption is set at once.
 * Parcelling writes and reads bg, title and icon in that fixed order.
 */
package com.telrenia.module.ptcore.models

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

data class PTButton(
        val bg: PTImage? = null,
        val title: PTText? = null,
        val icon: PTImage? = null
) : Parcelable {

    /**
     * True when at least one part is set.
     */
    fun isVisible() : Boolean = (bg != null) || (title != null) || (icon != null)

    /**
     * Each part is applied only when non-null, so an unset part leaves the button's existing value
     * in place.
     */
    fun styleButton(button: Button) {
        if(bg != null) {
            // The background target is not bound to the view, and a failed load leaves the current
            // background unchanged.
            Glide.with(button)
                    .load(bg.toUri(button.context))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            button.background = resource
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {}

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }

        if(title != null) {
            button.text = title.getText()
        }

        if (icon != null) {
            // The icon target is bound to the button and puts the drawable on the left at its
            // intrinsic size.
            Glide.with(button)
                    .load(icon.toUri(button.context))
                    .into(object : CustomViewTarget<Button, Drawable>(button) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            button.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {}

                        override fun onResourceCleared(placeholder: Drawable?) {}
                    })
        }
    }

    /**
     * On an image-only button the caption becomes the content description, and the icon is loaded
     * straight into the view as its image.
     */
    fun styleButton(button: ImageButton) {
        if(bg != null) {
            Glide.with(button)
                    .load(bg.toUri(button.context))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            button.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
        }

        if(title != null) {
            button.contentDescription = title.getText()
        }

        if (icon != null) {
            Glide.with(button)
                    .load(icon.toUri(button.context))
                    .into(button)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bg, flags)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(icon, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the three parts in the order writeToParcel wrote them, and a part written as null
     * reads back as null.
     */
    companion object CREATOR : Parcelable.Creator<PTButton> {
        override fun createFromParcel(parcel: Parcel): PTButton {
            return PTButton(
                    parcel.readParcelable(PTButton::class.java.classLoader),
                    parcel.readParcelable(PTButton::class.java.classLoader),
                    parcel.readParcelable(PTButton::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTButton?> {
            return arrayOfNulls(size)
        }
    }

}
