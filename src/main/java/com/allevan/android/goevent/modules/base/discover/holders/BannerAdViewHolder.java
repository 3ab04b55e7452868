/*
 * Holds the banner ad row's image and the frame layered over it, both found by id once in the
 * constructor, so binding code reuses them through the getters.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fm.golive.copenhellf6afdf3d.R;

public class BannerAdViewHolder extends RecyclerView.ViewHolder {

    private ImageView bannerAd;
    private FrameLayout foreground;

    public BannerAdViewHolder(View itemView) {
        super(itemView);
        bannerAd = itemView.findViewById(R.id.banner_ad);
        foreground = itemView.findViewById(R.id.banner_ad_foreground);
    }

    public ImageView getBannerAd() {
        return bannerAd;
    }

    public FrameLayout getForeground() {
        return foreground;
    }

    /**
     * Sets the accessibility description on the image view, not on the foreground frame.
     */
    public void setContentDescription(String contentDescription) {
        bannerAd.setContentDescription(contentDescription);
    }

}
