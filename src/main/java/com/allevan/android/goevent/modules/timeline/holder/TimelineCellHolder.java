/*
 * Holds one show cell on the timeline and controls how it looks: text colours, tag bar, favourite
 * star and background. The constructor fetches the views, applies theme colours and adds a
 * FavoriteStarView into favorite_layout from code. When binding, callers set state with
 * setFavorited, setFading and setTagColor, then call updateBackground, which reads the favorited
 * and fading fields to pick a solid colour or a gradient that fades out on the right. setFavorited
 * must come before updateBackground, because favorited stays null until then and is unboxed there.
 */
package com.allevan.android.goevent.modules.timeline.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fm.golive.copenhellf6afdf3d.R;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.widget.FavoriteStarView;

public class TimelineCellHolder extends RecyclerView.ViewHolder
{
	private View contentView;
	  /**
	   * A Boolean that stays null until setFavorited first runs.
	   */
	  private Boolean favorited;
	  private FavoriteStarView favoriteStar;
	  private LinearLayout favoriteLayout;
	  private boolean fading;
	  private View fadingSpace;
	  private ImageView image;
	  private View rootView;
	  private TextView subtitleView;
	  private View tagBar;
	  private Boolean tagVisible;
	  private TextView titleView;

	  public TimelineCellHolder(View view)
	  {
	    super(view);
	    Context context = view.getContext();
	    rootView = view;
	    // The root is made transparent so only contentView paints the cell colour, and the fading
	    // gradient can show what lies behind it.
	    rootView.setBackgroundColor(0);
	    contentView = view.findViewById(R.id.content);
	    contentView.setBackgroundColor(ThemeDrawables.getInstance(context).getColorValue("timeline_cell_background"));
	    tagBar = view.findViewById(fm.golive.copenhellf6afdf3d.R.id.tag_bar);
	    image = ((ImageView)view.findViewById(R.id.image));
	    titleView = ((TextView)view.findViewById(R.id.title));
	    titleView.setTextColor(ThemeDrawables.getInstance(context).getColorValue("timeline_content_title"));
	    subtitleView = ((TextView)view.findViewById(fm.golive.copenhellf6afdf3d.R.id.subtitle));
	    subtitleView.setTextColor(ThemeDrawables.getInstance(context).getColorValue("timeline_content_text"));
	    favoriteLayout = ((LinearLayout)view.findViewById(fm.golive.copenhellf6afdf3d.R.id.favorite_layout));
	    // The star is built here rather than inflated, and favorites_star_timeline is the id it
	    // gets.
	    favoriteStar = new FavoriteStarView(context);
	    favoriteStar.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
	    favoriteStar.setGravity(8388629);
	    favoriteStar.setId(fm.golive.copenhellf6afdf3d.R.id.favorites_star_timeline);
	    favoriteLayout.addView(favoriteStar);
	    fadingSpace = view.findViewById(fm.golive.copenhellf6afdf3d.R.id.fading_space);
	  }

	  /**
	   * Keeps the RGB of the colour and sets alpha to 0. The gradient then fades to a see-through
	   * version of the same hue instead of passing through dark tones, as it would when fading to
	   * transparent black.
	   */
	  private int colorWithZeroAlpha(int color)
	  {
	    return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
	  }

	  public ImageView getImage() {
	    return this.image;
	  }

	  public TextView getSubtitle() {
	    return this.subtitleView;
	  }

	  public TextView getTitle() {
	    return this.titleView;
	  }

	  /**
	   * Only saved here; it takes effect on the next updateBackground call.
	   */
	  public void setFading(boolean fading) {
	    this.fading = fading;
	  }

	  /**
	   * Switches both text colours between the favourited and normal theme keys; the background
	   * changes only when updateBackground runs.
	   */
	  public void setFavorited(boolean favorited) {
	    this.favorited = Boolean.valueOf(favorited);
	    if (favorited) {
	      this.titleView.setTextColor(ThemeDrawables.getInstance(this.rootView.getContext()).getColorValue("timeline_cell_title_favorited"));
	      this.subtitleView.setTextColor(ThemeDrawables.getInstance(this.rootView.getContext()).getColorValue("timeline_cell_text_favorited"));
	      return;
	    }
	    this.titleView.setTextColor(ThemeDrawables.getInstance(this.rootView.getContext()).getColorValue("timeline_content_title"));
	    this.subtitleView.setTextColor(ThemeDrawables.getInstance(this.rootView.getContext()).getColorValue("timeline_content_text"));
	  }

	  /**
	   * A colour of 0 hides the bar (GONE) and any other value shows it filled with that colour.
	   */
	  public void setTagColor(int color) {
	    this.tagVisible = Boolean.valueOf(color != 0);
	    this.tagBar.setVisibility(this.tagVisible.booleanValue() ? View.VISIBLE : View.GONE);
	    this.tagBar.setBackgroundColor(color);
	  }

	  public void updateBackground() {
	    // Each time it is called, the cell colour is looked up again from the current favourite
	    // state.
	    final int i = ThemeDrawables.getInstance(this.contentView.getContext()).getColorValue(this.favorited.booleanValue() ? "timeline_cell_background_favorited" : "timeline_cell_background");
	    if (this.fading) {
	      this.fadingSpace.setVisibility(View.VISIBLE);
	      // Horizontal gradient that fades the cell background out into the general background at its right edge
	      ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory()
	      {
	        @Override
	        public Shader resize(int width, int height) {
	          // The shader stays solid from 0 to 86.25% of the width, then blends to the
	          // transparent general background at the right edge. For a 400 px wide cell it is
	          // solid up to 345 px and fades over the last 55 px. resize runs whenever the
	          // drawable is given new bounds, so the gradient follows the cell's width.
	          return new LinearGradient(0.0F, 0.0F, width, 0.0F, new int[] { i, i, TimelineCellHolder.this.colorWithZeroAlpha(ThemeDrawables.getInstance(TimelineCellHolder.this.rootView.getContext()).getColorValue("application_general_background")) }, new float[] { 0.0F, 0.8625F, 1.0F }, Shader.TileMode.CLAMP);
	        }
	      };
	      PaintDrawable drawable = new PaintDrawable();
	      drawable.setShape(new RectShape());
	      drawable.setShaderFactory(shaderFactory);
	      ViewUtils.setBackgroundDrawable(this.contentView, drawable);
	      // A right padding of 44 px keeps the content out of the faded strip; the non-fading path
	      // sets it back to 0.
	      this.contentView.setPadding(this.contentView.getPaddingLeft(), this.contentView.getPaddingTop(), 44, this.contentView.getPaddingBottom());
	      return;
	    }
	    this.fadingSpace.setVisibility(View.GONE);
	    this.contentView.setBackgroundColor(i);
	    this.contentView.setPadding(this.contentView.getPaddingLeft(), this.contentView.getPaddingTop(), 0, this.contentView.getPaddingBottom());
	  }
}
