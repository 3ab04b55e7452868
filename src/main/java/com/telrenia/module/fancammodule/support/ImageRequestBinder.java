/*
 * Loads a PTImage into an ImageView with Glide, turning each image kind into a source Glide can
 * load.
 */
package com.telrenia.module.fancammodule.support;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrenia.module.ptcore.models.PTImage;

import kotlin.NoWhenBranchMatchedException;

/**
 * utilitarian binder for tangible images
 */
public final class ImageRequestBinder
{
    private final Context context;

    public ImageRequestBinder(Context context)
    {
        this.context = context;
    }

    public final void loadImage(PTImage image, ImageView imageView)
    {
        // With a null context nothing happens and the view is left unchanged.
        if (context != null) {
            Object source;
            if (image instanceof PTImage.Local) {
                source = ((PTImage.Local) image).getRes();
            } else if (image instanceof PTImage.FromUrl) {
                source = ((PTImage.FromUrl) image).getUrl();
            } else if (image instanceof PTImage.FromUri) {
                source = ((PTImage.FromUri) image).getUri();
            } else {
                // Any other PTImage kind throws NoWhenBranchMatchedException, and so does a null
                // image, since instanceof is false for null.
                if (!(image instanceof PTImage.Color)) {
                    throw new NoWhenBranchMatchedException();
                }
                // A solid color is shown by loading a ColorDrawable of that int color.
                source = new ColorDrawable(((PTImage.Color) image).getColor());
            }
            Glide.with(context).load(source).into(imageView);
        }
    }
}
