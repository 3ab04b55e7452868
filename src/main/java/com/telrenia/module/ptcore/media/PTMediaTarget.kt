/*
 * Says where an image request resolves or at what size: into a view, sized to a view, in pixels,
 * from dimension resources, or at original size.
 */
package com.telrenia.module.ptcore.media

import android.view.View
import android.widget.ImageView

sealed class PTMediaTarget {
    class Into(val view: ImageView) : PTMediaTarget()
    class IntoMediaView(val view: PTMediaView) : PTMediaTarget()
    class MatchView(val view: View) : PTMediaTarget()
    /**
     * Height comes before width here, while Glide is given width first.
     */
    class MatchSize(val h: Int, val w: Int) : PTMediaTarget()
    class MatchDimens(val hDimen: Int, val wDimen: Int) : PTMediaTarget()
    object ORIGINAL : PTMediaTarget()
}
