/*
 * Sets up a header row on a layout it shares with the text row. It shows the image child, hides
 * the text child, and labels the foreground frame for accessibility with a string from the text
 * manager.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import fm.golive.copenhellf6afdf3d.R;
import com.allevan.android.goevent.goframework.manager.TextManager;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout foreground;
    private ImageView image;

    public HeaderViewHolder(View itemView, Context context) {
        super(itemView);

        image = itemView.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);

        // Text rows use this text view; hiding it here leaves only the image visible in a header
        // row.
        itemView.findViewById(R.id.text).setVisibility(View.GONE);

        foreground = itemView.findViewById(fm.golive.copenhellf6afdf3d.R.id.discover_header_foreground);
        foreground.setContentDescription(TextManager.getInstance(context).getText(101701));
    }

    public FrameLayout getForeground() {
        return foreground;
    }

    public ImageView getImage() {
        return image;
    }
}
