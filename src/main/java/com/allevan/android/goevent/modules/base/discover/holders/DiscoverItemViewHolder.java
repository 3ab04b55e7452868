/*
 * Caches the child views of a discover list row. Each view is looked up by id once in the
 * constructor, and the getters hand back the same instances to whatever binds the row, so a rebind
 * never searches the view tree again.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.gcframework.widget.DiscoverPlayerButton;

import fm.golive.copenhellf6afdf3d.R;

public class DiscoverItemViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout foreground;
    private ImageView image;
    private ImageView imageOnAir;
    private DiscoverPlayerButton playerButton;
    private ImageView imageOverlay;
    private TextView title;
    private TextView subtitle;
    private View tag;

    /**
     * Every lookup runs against itemView, so the inflated row layout must contain each of these
     * ids. An id that is missing leaves its field null, and the matching getter then returns null.
     */
    public DiscoverItemViewHolder(View itemView) {
        super(itemView);

        foreground = itemView.findViewById(R.id.foreground);
        image = itemView.findViewById(R.id.image);
        imageOnAir = itemView.findViewById(R.id.image_on_air);
        playerButton = itemView.findViewById(R.id.player_button);
        imageOverlay = itemView.findViewById(R.id.image_overlay);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
        tag = itemView.findViewById(R.id.tag);
    }

    public FrameLayout getForeground() {
        return foreground;
    }

    public ImageView getImage() {
        return image;
    }

    public ImageView getImageOnAir() {
        return imageOnAir;
    }

    public ImageView getImageOverlay() {
        return imageOverlay;
    }

    public DiscoverPlayerButton getPlayerButton() {
        return playerButton;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the child view with id tag. The holder is not a View, so this does not shadow
     * View.getTag.
     */
    public View getTag() {
        return tag;
    }

    public TextView getTitle() {
        return title;
    }

}
