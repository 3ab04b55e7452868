/*
 * Supplies list rows for a list of VenueItem, each drawn as a MapPinFooterView. A row shows the
 * category as its title, an optional description, an image, an optional rating and a right-hand
 * distance panel. getView recycles rows through the view's tag and sets or hides each of these
 * parts on every call. The FragmentActivity is kept only for the distance text lookup.
 */
package com.allevan.android.goevent.modules.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.search.venue.VenueItem;
import com.allevan.android.goevent.modules.googlemap.MapPinFooterView;

import fm.golive.copenhellf6afdf3d.R;

import java.util.List;

public class VenueAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private Context context;
    private List<VenueItem> venues;

    /* LIFECYCLE */

    public VenueAdapter(Context context, List<VenueItem> venues, FragmentActivity activity) {
        this.context = context;
        this.venues = venues;
        this.activity = activity;
    }

    /* API */

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return venues != null ? venues.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return venues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextView titleView;
        TextView subtitle;
        ImageView imageView;
        LinearLayout rightAccessoryView;

        if (convertView == null) {
            MapPinFooterView mapPinFooterView = new MapPinFooterView(context);
            view = mapPinFooterView;
            titleView = mapPinFooterView.getTitleView();
            subtitle = mapPinFooterView.getSubtitle();
            imageView = mapPinFooterView.getImageView();
            rightAccessoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            // The view is its own tag, so on reuse getTag returns the same MapPinFooterView. For a
            // new row the accessory panel is freshly inflated and attached further down.
            mapPinFooterView.setTag(view);
        } else {
        	MapPinFooterView mapPinFooterView = (MapPinFooterView) convertView.getTag();
            view = convertView;
            titleView = mapPinFooterView.getTitleView();
            subtitle = mapPinFooterView.getSubtitle();
            imageView = mapPinFooterView.getImageView();
            View accessoryView = mapPinFooterView.getRightAccessoryLayout();
            // A reused row keeps its attached panel when that panel is a LinearLayout; otherwise a
            // new one is inflated.
            if (accessoryView instanceof LinearLayout) {
            	rightAccessoryView = (LinearLayout)accessoryView;
            } else {
            	rightAccessoryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_right_footer_view, null);
            }
        }

        VenueItem venue = (VenueItem) getItem(position);

        titleView.setText(venue.getCategory());
        
        String description = venue.getDescription();
        if (!TextUtils.isEmpty(description)) {
	        subtitle.setText(description);
	        subtitle.setVisibility(View.VISIBLE);
        } else {
        	subtitle.setVisibility(View.GONE);
        }
        
        MapPinFooterView pinView = ((MapPinFooterView)view);
        // Photo mode is reset on every bind because a recycled row may have been switched to Tag
        // mode.
        pinView.setImageMode(MapPinFooterView.ImageMode.Photo);
        
        // Fall back from the venue icon to its marker, then to the bundled default image
        Drawable icon = venue.getIcon(context);
        if(icon == null) {
        	icon = venue.getMarker(context);
        	if (icon != null) {
        		pinView.setImageMode(MapPinFooterView.ImageMode.Tag);
        	} else {
        		icon = GoImageManager.obtain(context).getBundledDrawable("maps_footer_venue_default_image");
        	}
        }
        
        imageView.setImageDrawable(icon);
        
        boolean isAVenueRated = ConfigManager.getInstance(context).getBoolean("object_rating_enabled");
		// The rating appears only for rank-0 venues, when rating is enabled in config and the
		// venue is available. The subtitle must then be an integer string, or Integer.valueOf
		// throws, and the title is limited to one line.
		if (venue.getRank() == 0 && isAVenueRated && venue.isAvailable()) {
			pinView.setRating(4, Integer.valueOf(venue.getSubtitle()));
			titleView.setMaxLines(1);
		} else {
			titleView.setMaxLines(2);
            pinView.getRatingView().setVisibility(View.GONE);

		}
        
        TextView distanceView = (TextView) rightAccessoryView.findViewById(R.id.map_footer_right_distance_time_text);
		// The distance text and its icon change colour between the cell's normal and pressed
		// states.
		distanceView.setTextColor(ThemeDrawables.getInstance(context).createTwoStateColorStateList("list_cell_text", "list_cell_text_pressed"));
		

		ImageView imageView2 = (ImageView) rightAccessoryView.findViewById(R.id.map_footer_right_footer_view_image);
		imageView2.setImageDrawable(new AutocolorDrawable(context, "map_footer_right_distance_icon", "list_cell_text_pressed", "list_cell_text"));

		// The panel is attached before its visibility is decided, so a row without a location or
		// distance text keeps it attached but hidden.
		pinView.setRightAccessoryView(rightAccessoryView);

		if (venue.getLocation() != null) {
			String distanceText = LocationTracker.getInstance(context).getDistanceTextFor(venue.getLocation(), activity);
			// An empty distance string hides the whole panel instead of showing a blank label.
			if (distanceText.length() != 0) {
				distanceView.setText(distanceText);
				rightAccessoryView.setVisibility(View.VISIBLE);
			} else {
				rightAccessoryView.setVisibility(View.GONE);
			}
		} else {
			rightAccessoryView.setVisibility(View.GONE);
		}

        return view;
    }
}
