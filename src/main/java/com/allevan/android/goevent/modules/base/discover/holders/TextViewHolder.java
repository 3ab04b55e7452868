/*
 * Counterpart of the header holder on the same layout: it shows the text child, hides the image
 * child and exposes the text view for binding.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fm.golive.copenhellf6afdf3d.R;

public class TextViewHolder extends RecyclerView.ViewHolder {

    private TextView text;

    public TextViewHolder(View itemView) {
        super(itemView);

        text = itemView.findViewById(R.id.text);
        text.setVisibility(View.VISIBLE);

        itemView.findViewById(R.id.image).setVisibility(View.GONE);
    }

    public TextView getText() {
        return text;
    }

}
