/*
 * Implements a themed list row whose parts (header, title, two subtitles, image with overlay,
 * rating, tag bar, ad area) are mostly ViewStubs inflated only when first requested. A CellSize
 * chosen through setSize fixes the row height, the image size and which optional parts may show;
 * each update*Visibility method combines that with the part's own content to pick VISIBLE or GONE.
 * Margins around the text column are recalculated by updateLayoutMargins through the overridable
 * hasLeftMargin and hasRightMargin hooks after anything that can change them. Colours are kept in
 * fields so parts inflated later pick up the latest ones.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.rate.model.Rating;

import fm.golive.copenhellf6afdf3d.R;

public class ListCell
        extends LinearLayout
{
    /**
     * Horizontal gap applied beside the text column when the margin hooks ask for one.
     */
    protected int cellSpacing;
    /**
     * Left margin given to the tag bar when it shows next to an image.
     */
    protected int cellTagSpacing;

    protected LinearLayout textsLayout;
    protected ImageView imageView;
    protected ImageView imageOverlayView;

    protected TextView header;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView subtitle2View;
    protected RatingView ratingView;

    protected ViewGroup headerContainer;

    private View dividerView;

    protected ViewGroup contentLayout;

    /**
     * Inflated ad stub; the container inside it starts hidden.
     */
    protected ViewGroup adViewParent;
    protected LinearLayout adViewContainer;

    protected View tagBar;

    protected int listSeparatorColor;
    /**
     * Starts null, so the constructor's first setSize call always applies.
     */
    protected CellSize size;
    /**
     * Pixel size of the image, overlay and tag bar height, taken from the current size.
     */
    protected int imageSize;

    protected ColorStateList subtitleColor = null;
    protected ColorStateList titleColor = null;
    protected ColorStateList headerTextColor = null;

    public ListCell(final Context context)
    {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // The inflate must run before any lookup below, since every child view comes from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.go_listview_cell, this);

        cellSpacing = getResources().getDimensionPixelSize(R.dimen.cell_spacing);
        cellTagSpacing = getResources().getDimensionPixelSize(R.dimen.cell_tag_spacing);
        textsLayout = (LinearLayout) findViewById(R.id.texts_layout);
        contentLayout = (ViewGroup) findViewById(R.id.content);

        listSeparatorColor = ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_separator");

        dividerView = findViewById(R.id.cell_top_separator);
        dividerView.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("list_cell_separator"));

        // Padding and size are applied before the colour fields are assigned; no text views exist
        // yet, so nothing needs those colours at this point.
        setContentPadding(false);
        setSize(CellSize.Large);
        updateLayoutMargins();

        subtitleColor = ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_text",
                "list_cell_text_pressed", "list_cell_text_pressed");
        titleColor = ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_title",
                "list_cell_title_pressed", "list_cell_title_pressed");
        headerTextColor = ThemeDrawables.getInstance(getContext()).createSingleColorStateList("list_cell_text");

        ViewUtils.setBackground(contentLayout, ThemeDrawables.getInstance(getContext()).createStateDrawableWithPressed("transparent",
                "list_cell_pressed"));

        // Children cannot take focus, so the row gets focus and key events as a whole.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * A count of 1 also switches to single-line mode; any other count allows wrapping up to that
     * many lines.
     */
    private void applyLineCount(final TextView subtitle, final int lineCount)
    {
        subtitle.setSingleLine(lineCount == 1);
        subtitle.setMaxLines(lineCount);
    }

    /**
     * ViewStub.inflate removes the stub from the hierarchy, so the null check keeps it to a single
     * inflation; the current subtitle colour is applied once at creation.
     */
    private TextView getSubtitle2()
    {
        if (subtitle2View == null)
        {
            subtitle2View = (TextView) ((ViewStub) findViewById(R.id.subtitle2_stub)).inflate();
            subtitle2View.setTextColor(subtitleColor);
        }
        return subtitle2View;
    }

    /**
     * Shows the second subtitle only when the size allows it and it has text; a view that was
     * never created is left alone.
     */
    private void updateSubtitle2Visibility()
    {
        if (subtitle2View != null)
        {
            if (size.allowSubtitle2)
            {
                if (subtitle2View.getText().length() > 0)
                {
                    subtitle2View.setVisibility(View.VISIBLE);
                }
                else
                {
                    subtitle2View.setVisibility(View.GONE);
                }
            }
            else
            {
                subtitle2View.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubtitleVisibility()
    {
        if (subtitleView != null)
        {
            if (size.allowSubtitle)
            {
                if (subtitleView.getText().length() > 0)
                {
                    subtitleView.setVisibility(View.VISIBLE);
                }
                else
                {
                    subtitleView.setVisibility(View.GONE);
                }
            }
            else
            {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tag is the Boolean written by setTagBarEnabled; the bar shows only when enabled and the
     * size allows it, taking the image height so both line up.
     */
    private void updateTagBarVisibility()
    {
        if (tagBar != null)
        {
            if (size.allowTag)
            {
                // The tag bar's tag holds whether it is enabled
                if ((Boolean) tagBar.getTag())
                {
                    tagBar.getLayoutParams().height = imageSize;
                    tagBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    tagBar.setVisibility(View.GONE);
                }
            }
            else
            {
                tagBar.setVisibility(View.GONE);
            }
            // Margins are recalculated after every change here because the tag bar's spacing
            // depends on its visibility.
            updateLayoutMargins();
        }
    }

    private void updateTitleVisibility()
    {
        if (titleView != null)
        {
            if (titleView.getText().length() > 0)
            {
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hooks read by updateLayoutMargins; by default the text column has a left margin and no right
     * margin.
     */
    protected boolean hasLeftMargin()
    {
        return true;
    }

    protected boolean hasRightMargin()
    {
        return false;
    }

    /**
     * Hides the image only if it was created; a later getImageView or setSize call reapplies size
     * rules and can show it again.
     */
    public void hideImage()
    {
        if (imageView != null)
        {
            imageView.setVisibility(View.GONE);
            updateLayoutMargins();
        }
    }

    /**
     * The left padding is always the base padding; the right padding gains an extra cell spacing
     * when spaced. For example, base 16 and spacing 8 give 16 left and 24 right.
     */
    public void setContentPadding(final boolean spaced)
    {
        final int basePadding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        final int extraPadding = spaced ? getResources().getDimensionPixelSize(R.dimen.cell_spacing) : 0;
        final int finalPadding = basePadding + extraPadding;

        contentLayout.setPadding(basePadding, contentLayout.getPaddingTop(), finalPadding, contentLayout.getPaddingBottom());
    }

    /**
     * The rating and the second subtitle take turns: showing a rating clears the second subtitle,
     * and setting non-empty second subtitle text hides the rating.
     */
    public void setRating(final int score, final int peopleCount)
    {
        getRatingView().setRating(new Rating(score, peopleCount));
        getRatingView().setVisibility(View.VISIBLE);
        setSubtitle2(null);
    }

    /**
     * When the size allows an image, the image and any overlay are resized to imageSize and shown;
     * otherwise both are hidden. Margins are then refreshed, since image visibility affects the
     * tag bar spacing.
     */
    protected void updateImageVisibility()
    {
        if (imageView != null)
        {
            if (size.allowImage)
            {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = params.height = imageSize;
                imageView.setVisibility(View.VISIBLE);

                if (imageOverlayView != null)
                {
                    params = imageOverlayView.getLayoutParams();
                    params.width = params.height = imageSize;
                    imageOverlayView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                imageView.setVisibility(View.GONE);

                if (imageOverlayView != null)
                {
                    imageOverlayView.setVisibility(View.GONE);
                }
            }
            updateLayoutMargins();
        }
    }

    /**
     * The parent is made visible on each call, but the inner container stays hidden after
     * inflation until the caller shows it.
     */
    public LinearLayout getAdViewContainer()
    {
        if (adViewParent == null)
        {
            adViewParent = (ViewGroup) ((ViewStub) findViewById(R.id.ad_stub)).inflate();
            adViewContainer = (LinearLayout) adViewParent.findViewById(R.id.adViewContainer);
            adViewContainer.setVisibility(View.GONE);
        }
        adViewParent.setVisibility(View.VISIBLE);
        return adViewContainer;
    }

    /**
     * Asking for the header creates and shows it, even before any text is set.
     */
    public TextView getHeader()
    {
        setHeaderEnabled(true);
        return header;
    }

    /**
     * Each call reapplies the size rules, so the image may become visible again.
     */
    public ImageView getImageView()
    {
        if (imageView == null)
        {
            imageView = (ImageView) ((ViewStub) findViewById(R.id.image_stub)).inflate();
        }
        updateImageVisibility();
        return imageView;
    }

    public ImageView getImageViewOverlay()
    {
        if (imageOverlayView == null)
        {
            imageOverlayView = (ImageView) findViewById(R.id.image_overlay);
        }
        return imageOverlayView;
    }

    public RatingView getRatingView()
    {
        if (ratingView == null)
        {
            ratingView = (RatingView) findViewById(R.id.rating);
        }
        return ratingView;
    }

    /**
     * Creates the subtitle on first access, coloured with the current subtitle colour; visibility
     * is left to setSubtitle.
     */
    public TextView getSubtitle()
    {
        if (subtitleView == null)
        {
            subtitleView = (TextView) ((ViewStub) findViewById(R.id.subtitle_stub)).inflate();
            subtitleView.setTextColor(subtitleColor);
        }
        return subtitleView;
    }

    public TextView getTitleView()
    {
        if (titleView == null)
        {
            titleView = (TextView) ((ViewStub) findViewById(R.id.title_stub)).inflate();
            titleView.setTextColor(titleColor);
        }
        return titleView;
    }

    /**
     * Margins are recomputed on every call from the hooks, so subclasses only override those
     * hooks. The tag bar's left spacing is set only while both the tag bar and a non-GONE image
     * show.
     */
    protected final void updateLayoutMargins()
    {
        final LayoutParams params = (LayoutParams) textsLayout.getLayoutParams();
        params.leftMargin = hasLeftMargin() ? cellSpacing : 0;
        params.rightMargin = hasRightMargin() ? cellSpacing : 0;

        if (tagBar != null && tagBar.getVisibility() == View.VISIBLE && (imageView != null && imageView.getVisibility() != View.GONE))
        {
            ((LayoutParams) tagBar.getLayoutParams()).leftMargin = cellTagSpacing;
        }
    }

    public void setBackgroundColor(final StateListDrawable d)
    {
        ViewUtils.setBackground(contentLayout, d);
    }

    /**
     * Clickable rows get pressed-state colours and a pressed background; non-clickable rows get
     * single colours and a plain background, so touch gives no visual feedback.
     */
    @Override
    public void setClickable(final boolean clickable)
    {
        super.setClickable(clickable);
        if (clickable)
        {
            setTitleColor(ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_title",
                    "list_cell_title_pressed", "list_cell_title_pressed"));
            setSubtitleColor(ThemeDrawables.getInstance(getContext()).createThreeStateColorStateList("list_cell_text",
                    "list_cell_text_pressed", "list_cell_text_pressed"));
            setBackgroundColor(ThemeDrawables.getInstance(getContext())
                    .createStateDrawableWithPressed("transparent", "list_cell_pressed"));
        }
        else
        {
            setTitleColor(ThemeDrawables.getInstance(getContext()).createSingleColorStateList("list_cell_title"));
            setSubtitleColor(ThemeDrawables.getInstance(getContext()).createSingleColorStateList("list_cell_text"));
            setBackgroundColor(ThemeDrawables.getInstance(getContext()).createStateDrawable("transparent"));
        }
    }

    public void setDividerVisible(boolean visible)
    {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty text hides an existing header without inflating one; its previous text stays in the
     * view.
     */
    public void setHeader(final CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            setHeaderEnabled(true);
            header.setText(text);
        }
        else if (this.headerContainer != null)
        {
            this.headerContainer.setVisibility(View.GONE);
        }
    }

    public void setHeaderBackgroundColor(final int color)
    {
        if (header != null)
        {
            header.setBackgroundColor(color);
        }
    }

    /**
     * On first enable the header takes the current separator colour, text colour and the content's
     * horizontal padding; later changes to that padding are not copied over.
     */
    public void setHeaderEnabled(final boolean enabled)
    {
        if (enabled)
        {
            if (headerContainer == null)
            {
                headerContainer = (ViewGroup) ((ViewStub) findViewById(R.id.header_stub)).inflate();
                headerContainer.findViewById(R.id.header_separator).setBackgroundColor(listSeparatorColor);

                header = (TextView) headerContainer.findViewById(R.id.header);
                header.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), 0);
                header.setTextColor(headerTextColor);
            }
            headerContainer.setVisibility(View.VISIBLE);
        }
        else if (headerContainer != null)
        {
            headerContainer.setVisibility(View.GONE);
        }
    }

    public void setHeaderTextColor(final ColorStateList color)
    {
        headerTextColor = color;
        if (header != null)
        {
            header.setTextColor(color);
        }
    }

    public void setImageViewOverlayName(final String imageName)
    {
        getImageViewOverlay().setImageDrawable(GoImageManager.obtain(getContext()).getCachedDrawable(imageName));
    }

    /**
     * Stored so a header inflated later uses it too.
     */
    public void setListSeparatorColor(final int color)
    {
        listSeparatorColor = color;

        if (headerContainer != null)
        {
            headerContainer.findViewById(R.id.header_separator).setBackgroundColor(color);
        }
    }

    /**
     * Setting the same size again returns early and skips all updates.
     */
    public void setSize(final CellSize size)
    {
        if (size == this.size)
        {
            return;
        }

        this.size = size;

        // A non-positive cell height is a raw layout value (e.g. wrap content), not a dimension resource
        int height = size.cellHeight;
        if (height > 0)
        {
            height = getResources().getDimensionPixelSize(size.cellHeight);
        }
        int padding = 0;

        // For example, Small gives the small content dimension, so image, overlay and tag bar all
        // get that pixel size.
        this.imageSize = getResources().getDimensionPixelSize(size.contentHeight);
        // Only the adaptive size, whose height wraps content, gets vertical padding.
        if (CellSize.Adaptative.equals(size))
        {
            padding = getResources().getDimensionPixelSize(R.dimen.cell_adaptative_size_vertical_padding);
        }

        contentLayout.getLayoutParams().height = height;
        // Padding applies only when positive, so switching from Adaptative to another size does
        // not reset the vertical padding.
        if (padding > 0)
        {
            contentLayout.setPadding(contentLayout.getPaddingLeft(), padding, contentLayout.getPaddingRight(), padding);
        }

        // Every size-dependent part is rechecked, since the new size may allow or forbid each one.
        updateSubtitleVisibility();
        updateSubtitle2Visibility();
        updateImageVisibility();
        updateTagBarVisibility();
    }

    /**
     * Text is trimmed before display. Empty or null text clears an existing subtitle but never
     * inflates one just to blank it.
     */
    public void setSubtitle(final CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            getSubtitle().setText(text.toString().trim());
        }
        else if (subtitleView != null)
        {
            getSubtitle().setText(null);
        }
        updateSubtitleVisibility();
    }

    public void setSubtitle2(final CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            getSubtitle2().setText(text.toString().trim());
            getRatingView().setVisibility(View.GONE);
        }
        else if (subtitle2View != null)
        {
            getSubtitle2().setText(null);
        }
        updateSubtitle2Visibility();
    }

    /**
     * If the second subtitle does not exist yet, it is created hidden so the line count can be
     * stored before any text arrives.
     */
    public void setSubtitle2LineCount(final int lineCount)
    {
        if (subtitle2View == null)
        {
            getSubtitle2().setVisibility(View.GONE);
        }
        applyLineCount(getSubtitle2(), lineCount);
    }

    /**
     * Stored for views created later and applied to both subtitles already created.
     */
    public void setSubtitleColor(final ColorStateList textColor)
    {
        subtitleColor = textColor;
        if (subtitleView != null)
        {
            subtitleView.setTextColor(textColor);
        }
        if (subtitle2View != null)
        {
            subtitle2View.setTextColor(textColor);
        }
    }

    public void setSubtitleLineCount(final int lineCount)
    {
        if (subtitleView == null)
        {
            getSubtitle().setVisibility(View.GONE);
        }

        applyLineCount(getSubtitle(), lineCount);
    }

    public void setTagBarColor(final int tagColor)
    {
        if (tagBar != null)
        {
            tagBar.setBackgroundColor(tagColor);
        }
    }

    /**
     * Enabling creates the bar on first use; disabling before it exists does nothing. The enabled
     * flag lives in the view's tag for updateTagBarVisibility.
     */
    public void setTagBarEnabled(final boolean enabled)
    {
        if (enabled)
        {
            if (tagBar == null)
            {
                tagBar = ((ViewStub) findViewById(R.id.tagbar_stub)).inflate();
            }
            tagBar.setTag(true);
        }
        else if (tagBar != null)
        {
            tagBar.setTag(false);
        }

        updateTagBarVisibility();
    }

    /**
     * Trims like the subtitle setters; the title shows only while its text is non-empty.
     */
    public void setTitle(final CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            getTitleView().setText(text.toString().trim());
        }
        else if (titleView != null)
        {
            getTitleView().setText(null);
        }
        updateTitleVisibility();
    }

    public void setTitleColor(final ColorStateList textColor)
    {
        titleColor = textColor;
        if (titleView != null)
        {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * Arguments are height, content size, then image, subtitle, second subtitle and tag
     * permissions. ExtraSmall forbids all four; Small and MapFooter forbid only the second
     * subtitle.
     */
    public enum CellSize
    {
        ExtraSmall(R.dimen.cell_height_extra_small, R.dimen.cell_content_small, false, false, false, false),

        Small(R.dimen.cell_height_small, R.dimen.cell_content_small, true, true, false, true),

        Large(R.dimen.cell_height_large, R.dimen.cell_content_large, true, true, true, true),

        /**
         * WRAP_CONTENT is negative, so setSize uses it as a layout height directly.
         */
        Adaptative(LayoutParams.WRAP_CONTENT, R.dimen.cell_content_large, true, true, true, true),

        MapFooter(R.dimen.cell_map_footer_height, R.dimen.cell_map_footer_content, true, true, false, true);

        final boolean allowImage;
        final boolean allowSubtitle;
        final boolean allowSubtitle2;
        final boolean allowTag;
        final int cellHeight;
        final int contentHeight;

        CellSize(final int cellHeight, final int contentHeight, final boolean allowImage, final boolean allowSubtitle,
                 final boolean allowSubtitle2, final boolean allowTag)
        {
            this.allowImage = allowImage;
            this.allowSubtitle = allowSubtitle;
            this.allowSubtitle2 = allowSubtitle2;
            this.allowTag = allowTag;
            this.cellHeight = cellHeight;
            this.contentHeight = contentHeight;
        }
    }
}
