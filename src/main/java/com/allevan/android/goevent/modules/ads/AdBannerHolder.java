/*
 * Holds the banner image, its foreground overlay and the cell's top separator, looked up once from
 * a row view. The overlay gets localized text 100091 as its accessibility description when the
 * holder is built.
 */
package com.allevan.android.goevent.modules.ads;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allevan.android.goevent.goframework.manager.TextManager;

import fm.golive.copenhellf6afdf3d.R;

public class AdBannerHolder {

    private ImageView bannerImage;
    private FrameLayout foreground;
    private View topSeparator;

    /**
     * The view passed in must contain all three ids, because the foreground is used straight after
     * lookup.
     */
    public AdBannerHolder(View v) {
        bannerImage = v.findViewById(R.id.banner_ad);
        foreground = v.findViewById(R.id.banner_ad_foreground);
        topSeparator = v.findViewById(R.id.cell_top_separator);
        foreground.setContentDescription(TextManager.getInstance(v.getContext()).getText(100091));
    }

    public ImageView getBannerImage() {
        return bannerImage;
    }

    public FrameLayout getForeground() {
        return foreground;
    }

    public void setBannerDescription(String description) {
        bannerImage.setContentDescription(description);
    }

    public void setTopSeparatorVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden separator takes up no space in the cell.
        topSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
