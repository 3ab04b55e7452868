/*
 * A placeholder panel with an optional image, a title and a subtitle. Each part is gone until it
 * is given a non-empty value and hides again when given an empty one. Both texts take the theme's
 * "text" colour. The subtitle responds to taps on links.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class EmptyView extends FrameLayout {

    private ImageView imageView;
    private TextView titleView, subtitleView;

    /**
     * The image is tinted only when this is non-null; imageTint is the colour used with it.
     */
    private PorterDuff.Mode tintMode = null;
    private int imageTint;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Asks to fill its parent in both directions.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater.from(getContext()).inflate(R.layout.go_empty_view, this);

        imageView = (ImageView) findViewById(R.id.gci_empty_image);
        titleView = (TextView) findViewById(R.id.gci_empty_title);
        titleView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("text"));

        subtitleView = (TextView) findViewById(R.id.gci_empty_subtitle);
        subtitleView.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue("text"));
        // Makes links inside the subtitle text react to taps.
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());

        // All three parts start hidden until a setter supplies content.
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setImageResource(String imageName) {
        if (!TextUtils.isEmpty(imageName)) {
            // The bitmap is loaded by name through the image manager, and the drawable used for
            // the tint below is the one this call creates.
            imageView.setImageBitmap(GoImageManager.obtain(getContext()).loadBitmap(imageName));
            imageView.setVisibility(View.VISIBLE);

            if (tintMode != null) {
                imageView.getDrawable().setColorFilter(imageTint, tintMode);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        // Null or empty hides the subtitle but leaves its old text in place.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);

            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitleAppearance(int stringAppearanceId) {
        // Uses the Context-taking form of setTextAppearance; the style comes from the resource id
        // passed in.
        subtitleView.setTextAppearance(getContext(), stringAppearanceId);
    }

    public void setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);

            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setTitleAppearance(int stringAppearanceId) {
        titleView.setTextAppearance(getContext(), stringAppearanceId);
    }
}
