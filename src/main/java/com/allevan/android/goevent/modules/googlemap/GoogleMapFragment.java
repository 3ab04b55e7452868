/*
 * Shows a Google Map of venues, with pins built from a database query, pins the user places, and a
 * footer card that slides up for the selected pin. onCreateView reads the fragment arguments to
 * resolve the map model, the focused venue or a single venue, and builds the footer.
 * onActivityCreated obtains the GoogleMap asynchronously, installs the click, long-click and
 * camera listeners, and calls setupMap, which sets the map type and tile overlays, creates the tag
 * filter and starts loader 768. onLoadFinished rebuilds venueMarkers and customVenueMarkers from
 * the cursor and the model's overlays, and refocuses the camera once onCameraChange has set
 * cameraInitialized. Every selection goes through onMarkerClick, which updates selectedVenue and
 * fills the footer, and restoreSelection reapplies a saved search result on each resume.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;
import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.gcframework.sqlite.CursorReader;
import com.allevan.android.goevent.gcframework.util.ErrorReporter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BackgroundHelper;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.filter.FilterPickerButton;
import com.allevan.android.goevent.goframework.filter.Filter;
import com.allevan.android.goevent.goframework.filter.FilterPickerFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;
import com.allevan.android.goevent.goframework.manager.map.model.MapPoint;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.search.venue.VenueItem;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.sqlite.DatabaseType;
import com.allevan.android.goevent.goframework.sqlite.RawQueryCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.tag.VenueTagFilter;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.schedule.venue.VenueScheduleFragment;
import com.allevan.android.goevent.modules.googlemap.utils.MapTileProvider;
import com.allevan.android.goevent.modules.googlemap.utils.MercatorProjection;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment responsible for the UI displayed above the Google Map.
 */
public class GoogleMapFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener,
        AbstractTagFilter.OnTagsChangedListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        MapManager.MapChangeListener,
        LocationTracker.LocationCallback2,
        GoogleMap.OnCameraChangeListener {

    private static final String TAG = GoogleMapFragment.class.getSimpleName();

    /**
     * False until the first onResume finishes, so only that first resume passes true as the second
     * argument of requestLocationOrPrompt.
     */
    private boolean resumedOnce;

    /**
     * Venue id list that MapManager returns for the map model. It is substituted into the loader's
     * IN clause and handed to the VenueTagFilter, and it stays null when there is no map model.
     */
    private String venueIdsFilter;

    // If window needs to be centered on the user's position first time location is available
    private boolean locationCentered;

    // Holds a reference to the MapView
    private GoogleMap googleMap;

    // Reference to the map model
    private MapLocation mapModel;

    // Reference to focused middleware venue is any
    private MapPoint focusedVenue;

    // Venue infos passed as argument
    private VenueMarker.VenueInfo venueInfo;

    /**
     * Read from the config flag map_is_advanced in setupMap, and only when a map model exists. It
     * decides whether filters can appear and whether clickable maps keep the Google base map under
     * their tiles.
     */
    private Boolean advancedMap;

    /**
     * Camera zoom captured after the first unanimated positioning in animateToFocus, and null
     * until then. onCameraChange restores this zoom when the user zooms out below the model's
     * minimum.
     */
    private Float zoom;

    /**
     * Collects the position of every loaded pin. onLoadFinished sets it to null first and only
     * recreates it when the cursor has rows, so animateToFocus falls back to the model centre when
     * nothing was loaded.
     */
    private LatLngBounds.Builder boundsBuilder;

    //used to keep track of location updates
    private Location lastLocation;

    // Contains all the map markers
    protected HashMap<String, VenueMarker> allVenueMarkers = null;
    /**
     * Pins from the latest loader result, keyed by Google marker id, which is the key
     * onMarkerClick looks up. allVenueMarkers copies this map once, on the first completed load,
     * and is not refilled while non-null, so it can hold more pins than a later filtered load.
     */
    protected final HashMap<String, VenueMarker> venueMarkers = new HashMap<>();

    // Custom markers (placed by user)
    protected HashMap<String, PersonalVenueMarker> customVenueMarkers = new HashMap<>();

    // Marker of the focused venue, selected once the camera is initialized
    private VenueMarker pendingVenue;

    // A tag filter object for only showing pins with a particular tag
    private TagManager.Tag selectedFilterTag;

    // Tag filter applied to the venue query
    private VenueTagFilter tagFilter;

    // A filter item for showing the list of filters that show pins on the map
    private Filter filterList;
    // A menubar button for selecting from a list of tag filters
    private FilterPickerButton filterButton;
    // whether any of the filters is available
    private boolean hasFilters;
    // search result to select once the loader results are up to date
    private VenueMarker pendingSelection;

    /**
     * The pin whose icon is drawn as selected. The paths that replace it first redraw the previous
     * pin unselected, so only one pin looks selected at a time.
     */
    protected VenueMarker selectedVenue;

    /**
     * Created only when the map model has more than one point and stays null otherwise, which
     * updateSearchButtonLayout checks.
     */
    private ImageView searchButton;

    // Specialized request-provider for pulling different kinds of tiles
    private MapTileProvider baseTileProvider;
    /**
     * Built with the overlay flag set to true. setupMap adds it at zIndex 1 with transparency 1,
     * below the base tiles, and only for clickable, non-active maps.
     */
    private MapTileProvider overlayTileProvider;

    // Managers
    private LocationTracker distanceManager;

    /**
     * True while a camera move started by this fragment is running. onCameraChange skips its zoom
     * and area corrections while this is set, so a corrective animation does not trigger another
     * correction. Only cameraCallback clears it.
     */
    private Boolean cameraAnimating = false;

    // Resets the animating flag once a camera animation ends or is cancelled.
    GoogleMap.CancelableCallback cameraCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            cameraAnimating = false;
        }

        // A cancelled animation, for example one interrupted by another animateCamera, must clear
        // the flag too, otherwise onCameraChange would stop enforcing zoom and bounds.
        @Override
        public void onCancel() {
            cameraAnimating = false;
        }
    };

    // Footer view which displays details of the selected venue marker
    private MapPinFooterView footerCard;
    /**
     * The footer's visibility is its state. showFooter only animates from INVISIBLE, and
     * hideFooter only animates from VISIBLE and ends at INVISIBLE, so the two toggle each other.
     */
    private FrameLayout footer;
    /**
     * Shown only for pins whose detail type is not NONE, and only when no single venueInfo was
     * passed in the arguments.
     */
    private ImageView footerClickableIcon;

    /**
     * Distance and time accessory on the footer card. onMarkerClick shows it only when the map has
     * a current user location and the distance text is not empty.
     */
    private LinearLayout rightFooterView;

    // View layout reference which contains the fragment itself
    private FrameLayout mapContainer;

    // Instance of a SupportMapFragment from the Google Maps API
    private SupportMapFragment mapFragment;

    // State view displayed instead of the map
    private StatefulView stateView;

    // Status booleans which reflect Google Map's current state
    private Boolean cameraInitialized = false;

    /***********************************************************************************************
     *
     *  MUTATOR METHODS
     *
     **********************************************************************************************/

    private EditText createDialogEditText(Context context, AlertDialog.Builder builder) {
        // Wraps a new EditText in a TextInputLayout, padded horizontally by
        // maps_edittext_dialog_padding, and sets it as the builder's view. The caller keeps the
        // returned field to read the entered text and attach a watcher, because the builder gives
        // no handle to it later.
        EditText editText = new EditText(context);
        editText.setFocusable(true);

        TextInputLayout layout = new TextInputLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = getResources().getDimensionPixelOffset(R.dimen.maps_edittext_dialog_padding);
        layout.setPadding(padding, 0, padding, 0);
        layout.addView(editText);

        builder.setView(layout);

        return editText;
    }

    // addSearchButton - Adds a search button in the top right corner of the map, below the
    // 'my location' button when it is enabled.
    private void addSearchButton() {
        searchButton = new ImageView(getContext());

        // The button is square, and its size also feeds the top offset computed below.
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.maps_search_button_size);

        GoImageManager imageManager = GoImageManager.obtain(getContext());
        Drawable icon = imageManager.getBundledDrawable("maps_search_icon");
        // Tints the bundled icon with the theme colour using SRC_ATOP, which keeps the icon's
        // alpha shape and replaces its colour.
        icon.setColorFilter(ThemeDrawables.getInstance(getContext()).getColorValue("master_dark_grey_2"), PorterDuff.Mode.SRC_ATOP);

        searchButton.setImageDrawable(icon);
        searchButton.setScaleType(ImageView.ScaleType.CENTER);
        searchButton.setContentDescription(TextManager.getInstance(getContext()).getText(51102));
        searchButton.setBackground(imageManager.getStateDrawable("mapbutton_normal", "mapbutton_pressed"));
        searchButton.setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequested();
            }
        });

        // Copies the width and height set above and pins the button to the right edge of the
        // full-size container.
        RelativeLayout.LayoutParams searchButtonLayout = new RelativeLayout.LayoutParams(searchButton.getLayoutParams());
        searchButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout searchButtonContainer = new RelativeLayout(getContext());
        searchButtonContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        int marginBig = getResources().getDimensionPixelSize(R.dimen.maps_search_button_margin);
        // When my-location is enabled, its button sits in the top-right corner, so the search
        // button is pushed down by one button height plus two margins. For example, a 40 px button
        // with 8 px margins gives a 56 px top margin instead of 8 px.
        int topMargin = googleMap.isMyLocationEnabled() ? buttonSize + marginBig * 2 : marginBig;
        searchButtonLayout.setMargins(0, topMargin, marginBig, 0);
        searchButtonContainer.addView(searchButton, searchButtonLayout);
        // The container fills the whole map container, so the RelativeLayout rules place the
        // button relative to the map area.
        mapContainer.addView(searchButtonContainer);
    }

    /**
     * Reapplies a search result saved in encrypted preferences under the map search id and type
     * keys. Type 2 is matched against personal markers and any other type against the loaded venue
     * markers, comparing selection keys case-insensitively. For type 0 only, a venue missing from
     * the current filtered load but present in allVenueMarkers becomes pendingSelection, and the
     * tag filter is cleared so onLoadFinished selects it after the reload.
     */
    private void restoreSelection() {
        SharedPreferences preferences = new EncryptedSharedPreferences("goevent", getContext());
        String selectedId = preferences.getString(PreferenceKeys.mapSearchResultIdKey(), null);
        int selectedStorageType = preferences.getInt(PreferenceKeys.mapSearchResultTypeKey(), -1);
        // Nothing saved, so the current selection is left untouched.
        if (selectedId == null) {
            return;
        }
        // Unhighlights the current pin before searching, because selectedVenue is reset below and
        // selectMarker highlights the match.
        if (selectedVenue != null) {
            selectedVenue.updateIcon(getContext(), false);
        }
        HashMap<String, ? extends VenueMarker> markerMap;
        if (selectedStorageType == 2) {
            markerMap = customVenueMarkers;
        } else {
            markerMap = venueMarkers;
        }

        ArrayList<VenueMarker> markers = new ArrayList<>(markerMap.values());
        selectedVenue = null;
        // Each match runs selectMarker, which sets selectedVenue through onMarkerClick and clears
        // the saved preference. If selectedVenue is still null after the loop, no match was found.
        for (VenueMarker venue : markers) {
            if (venue.getSelectionKey().equalsIgnoreCase(selectedId)) {
                selectMarker(venue.getMarker());
            }
        }

        // Saved types other than 0, including 2 and -1, stop here. Only type 0 falls back to the
        // list from the first load.
        if (selectedStorageType != 0) {
            return;
        }
        if (selectedVenue != null) {
            // we found our venue as delivered by the loader
            return;
        }
        // When allVenueMarkers equals venueMarkers, the current load already holds everything from
        // the first load, so clearing the filter cannot bring back the missing venue.
        if (allVenueMarkers != null && !allVenueMarkers.equals(venueMarkers)) {
            for (VenueMarker venue : allVenueMarkers.values()) {
                if (venue.getSelectionKey().equalsIgnoreCase(selectedId)) {
                    //remove filter and pending to update the selection associated to the cursor
                    pendingSelection = venue;
                    // applyTagFilter only restarts the loader when tagFilter exists, so without a
                    // filter the loader is restarted here to get a fresh onLoadFinished that
                    // consumes pendingSelection.
                    if (tagFilter == null) {
                        getLoaderManager().restartLoader(768, null, this);
                    }
                    applyTagFilter(null);
                }
            }
        }
    }

    // boundsAround - Returns the lat, lng rectangle which bounds a circular region on the map using
    // the provided 'latlng' as the center, and 'size' meters as the radius.
    private LatLngBounds boundsAround(LatLng latlng, double size) {
        // Includes the points size metres away from the centre at bearings 0, 90, 180 and 270. The
        // box built from these four points encloses the circle of that radius.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder = builder
                .include(GeoUtils.destinationPoint(latlng, size, 0));

        builder = builder
                .include(GeoUtils.destinationPoint(latlng, size, 90));

        builder = builder
                .include(GeoUtils.destinationPoint(latlng, size, 180));

        return builder
                .include(GeoUtils.destinationPoint(latlng, size, 270))
                .build();
    }

    // updateMenuBar - Adds the itinerary button to the menu bar when available, and the filter
    // button in place of the default logo when filters are available.
    private void updateMenuBar() {
        // The itinerary button is only added when an activity exists and either there is no map
        // model (single-venue mode) or a venue info was passed for an active map.
        if (getActivity() != null) {
            if (mapModel == null || (venueInfo != null && mapModel.getActive())) {
                // Configure the map-specific 'location' icon.
                Context context = getContext();

                ImageView locationButton = new ImageView(context);
                locationButton.setImageDrawable(new ButtonDrawable(context, "ic_action_bar_itinerary", "menubar_global"));
                locationButton.setId(R.id.action_bar_itinerary);
                locationButton.setContentDescription(TextManager.getInstance(context).getText(100602));
                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDirections();
                    }
                });
                getMenuBar().setCustomRightButton(locationButton);
            }
        }
        // hasFilters is set in setupMap just before filterButton is created, so on the first call
        // from onCreateView this branch is skipped. The filter button then replaces the default
        // logo in the centre of the menu bar.
        if (hasFilters) {
            filterButton.setPressedMode(FilterPickerButton.PressedMode.TEXT);
            getMenuBar().setCenterView(filterButton);
            setDisplayDefaultLogoInMenubar(false);
        }
    }

    /**
     * Writes a null id and type -1, which restoreSelection treats as nothing saved, and drops any
     * pending search selection.
     */
    private void clearSavedSelection() {
        SharedPreferences.Editor editor = new EncryptedSharedPreferences("goevent", getContext()).edit();
        editor.putString(PreferenceKeys.mapSearchResultIdKey(), null);
        editor.putInt(PreferenceKeys.mapSearchResultTypeKey(), -1);
        editor.apply();
        pendingSelection = null;
    }

    // addVenueFromCursor - Helper method which copies the data from a cursor object into a new
    // VenueMarker object for a simpler API.
    private void addVenueFromCursor(int index, Cursor cursor) {
        // The cursor's Id column is used both as the key into the model's points and as the venue
        // id, so a point must exist for that id. The pin is placed at the model point's
        // coordinates, not at the cursor's Latitude and Longitude columns.
        MapPoint point = (MapPoint) mapModel.getPoints().get(index);
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // Each loaded pin widens boundsBuilder, which animateToFocus frames when no venue is
        // focused. onLoadFinished creates the builder before calling this method.
        boundsBuilder.include(latLng);

        VenueMarker venueMarker = VenueMarker.createMarker(googleMap, latLng);
        venueMarker.setVenueId(index);
        venueMarker.setTitle(CursorReader.getString(cursor, "Title"));

        String subtitle = CursorReader.getString(cursor, "Subtitle");
        String description = CursorReader.getString(cursor, "Description");
        // A non-empty subtitle is used first. Otherwise the description is used with its HTML
        // markup reduced to plain text, and if both are empty the subtitle is not set.
        if (subtitle != null && !subtitle.isEmpty()) {
            venueMarker.setSubtitle(subtitle);
        } else if (description != null && !description.isEmpty()) {
            venueMarker.setSubtitle(Html.fromHtml(description).toString());
        }
        venueMarker.setPhotoSuffix(CursorReader.getString(cursor, "PhotoSuffix"));
        venueMarker.setDetailType(CursorReader.getInt(cursor, "DetailViewType"));
        venueMarker.setLandmark(CursorReader.getInt(cursor, "Landmark") == 1);
        // Relies on tagFilter, which setupMap creates whenever a map model exists, the only case
        // in which setupMap starts the loader.
        venueMarker.setVenueGroup((TagManager.VenueTag) tagFilter.findTagFor(getContext(), cursor));
        venueMarker.setPinImage(CursorReader.getString(cursor, "PinImage"));
        venueMarker.setPinColor(CursorReader.getString(cursor, "PinColor"));
        venueMarker.setRateable(CursorReader.getBooleanByName(cursor, "Rateable"));
        venueMarker.setVisible(true);

        // Keyed by Google marker id so onMarkerClick can find this object from the Marker it
        // receives.
        venueMarkers.put(venueMarker.getMarkerId(), venueMarker);

        // The focused venue's marker is remembered so the first onCameraChange can select it.
        if (focusedVenue != null && focusedVenue.getIndex() == index) {
            pendingVenue = venueMarker;
        }

        // SortOrder is only set when the column is not NULL; otherwise the marker keeps its
        // default.
        if (!CursorReader.isNull(cursor,  "SortOrder")) {
            venueMarker.setSortOrder(CursorReader.getInt(cursor, "SortOrder"));
        }

        // Draws the unselected icon; selecting the pin redraws it later.
        venueMarker.updateIcon(getContext(), false);
    }

    /**
     * Shows the dialog first, so its content, including the buttons that callers look up with
     * getButton right after, exists before the window flags change. Clearing both flags lets the
     * embedded EditText take input-method focus.
     */
    private void showDialog(AlertDialog dialog) {
        dialog.show();
        Window window = dialog.getWindow();
        //the following lines will cause the keyboard to open on focus
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // openDirections - Opens the navigation from the user's location to the venue, or reports an
    // error when no location or no navigation app is available.
    private void openDirections() {
        // Needs the map's own my-location fix. If my-location is disabled or has no fix yet, the
        // generic error is reported instead.
        boolean error = false;
        Location location = googleMap.isMyLocationEnabled() ? googleMap.getMyLocation() : null;
        if (location != null) {
            double venueLatitude;
            double venueLongitude;
            // Without a map model, the target is the single venue from the arguments. With a
            // model, it is the first entry of venueMarkers, and HashMap iteration order decides
            // which one when several are loaded.
            if (mapModel == null) {
                venueLatitude = venueInfo.getLatitude();
                venueLongitude = venueInfo.getLongitude();
            } else {
                // No loaded venue: returns without reporting an error.
                if (venueMarkers.isEmpty()) {
                    return;
                } else {
                    Marker marker = venueMarkers.values().iterator().next().getMarker();
                    venueLatitude = marker.getPosition().latitude;
                    venueLongitude = marker.getPosition().longitude;
                }
            }

            // Locale.US keeps the decimal separator a dot for %f, because a comma would break the
            // coordinate pairs in the URI. %f prints six decimals, so a latitude of 55.6761
            // becomes 55.676100.
            String uri = String.format(Locale.US,"http://maps.google.com/maps?f=d&source=s_d&saddr=%f,%f&daddr=%f,%f&hl=%s&mra=ltm&ttype=dep&noexp=0&noal=0&sort=def&ie=UTF8",
                        location.getLatitude(),
                        location.getLongitude(),
                        venueLatitude,
                        venueLongitude,
                        GOLocaleManager.Companion.getInstance(getContext()).getLanguageIndex());
            // The navigation scheme is tried first. The web directions URI is used only when no
            // activity resolves the navigation intent.
            String fallbackUrl = String.format(Locale.US,"google.navigation:q=%f,%f&mode=d",
                    venueLatitude,
                    venueLongitude);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                }
            } catch (ActivityNotFoundException exception) {
                error = true;
            }
        } else {
            error = true;
        }

        // A missing location and a failed launch both produce the same generic error message.
        if (error) {
            ErrorReporter.report(getContext(),
                    TextManager.getInstance(getContext()).getText(102716),
                    "ERROR_DEFAULT");
        }
    }

    // animateToFocus - If a middleware venue has been selected, we'll animate the camera to that venue.
    // Otherwise, use whatever coordinates were provided for the map.
    // If location is available and focused venue is set, we'll show the area that includes both.
    private void animateToFocus() {
        // Set before any move. Only cameraCallback clears it, and the moveCamera calls below do
        // not pass that callback.
        cameraAnimating = true;
        // First call only: places the camera without animation so the resulting zoom can be stored
        // in zoom. Later calls go straight to the animated focus below.
        if (zoom == null) {
            if (focusedVenue != null) {
                // Clickable maps animate to the focused venue, using getIconResId() as the zoom
                // level. Other maps jump to a box of getIconResId() metres around the venue, with
                // zero padding.
                if (mapModel != null && mapModel.getClickable()) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(focusedVenue.getLatitude(), focusedVenue.getLongitude()), mapModel.getIconResId()), cameraCallback);
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsAround(new LatLng(focusedVenue.getLatitude(),
                            focusedVenue.getLongitude()), mapModel.getIconResId()), 0));
                }
            } else {
                // With no focused venue, frames the model's radius around its centre. Every caller
                // reaches this only with a map model set.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsAround(new LatLng(mapModel.getLatitude(),
                        mapModel.getLongitude()), mapModel.getRadius()), 0));
            }
            // Reading the camera right after the move gives the zoom chosen to fit the box. That
            // becomes the reference zoom for onCameraChange and for the last branch below.
            zoom = googleMap.getCameraPosition().zoom;
        }

        // With both a user location and a focused venue, frames both once. fitCameraToPoints does
        // nothing if they are more than 1000 m apart. locationCentered stops this from repeating
        // here and in onLocationUpdate.
        if (focusedVenue != null && lastLocation != null && !locationCentered) {
            fitCameraToPoints(lastLocation.getLatitude(), lastLocation.getLongitude(), focusedVenue.getLatitude(), focusedVenue.getLongitude());
            locationCentered = true;
        } else if (focusedVenue != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(focusedVenue.getLatitude(), focusedVenue.getLongitude()), mapModel.getIconResId()), cameraCallback);
        } else if (boundsBuilder != null) {

            // 100 px of padding keeps pins at the edge of the bounds away from the screen border.
            googleMap.animateCamera( CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100), cameraCallback);
        } else if (mapModel.getLatitude() != 0 && mapModel.getLongitude() != 0) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapModel.getLatitude(), mapModel.getLongitude()), zoom), cameraCallback);
        }
    }

    // hideFooter - Slides the footer out of view and removes the matching map padding.
    private void hideFooter() {
        if (footer.getVisibility() != View.VISIBLE || footer.getVisibility() == View.GONE) {
            // Footer is not visible.
            return;
        }

        // Moves the footer's top to the fragment height plus the footer height, fully below the
        // visible area. Meanwhile the map's bottom padding shrinks from the footer height to 0, so
        // map controls and centring follow the footer.
        ObjectAnimator slideDownAnimator = ObjectAnimator.ofFloat(footer, "y", getView().getHeight() + footer.getHeight());

        slideDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the footer measured for the next showFooter and
                // matches the state that showFooter checks for.
                footer.setVisibility(View.INVISIBLE);
            }
        });

        ValueAnimator mapPaddingAnimator = ValueAnimator.ofInt(footer.getHeight(), 0);

        mapPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For an ofInt animator the animated value is an Integer, and parsing its text
                // gives the current padding in pixels.
                googleMap.setPadding(0, 0, 0, Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });

        AnimatorSet set = new AnimatorSet();
        // The set's 300 ms duration applies to both animators, so the slide and the padding change
        // finish together.
        set.setDuration(300).play(slideDownAnimator).with(mapPaddingAnimator);
        set.start();
    }

    /**
     * Opens the filter picker modally with request code 99. onActivityResult reads the serialized
     * Filter back under the same ARGS_FILTER_LIST key and applies its selected tag. The no-colour
     * flag is the inverse of filterList.getEnabled().
     */
    private void openFilterActivity(Filter filterList) {
        Bundle args = new Bundle();
        args.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST", filterList);
        args.putBoolean("com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW", !filterList.getEnabled());
        Intent activity = DeepLinkRouter.createFragmentIntentWithArgs(getContext(), FilterPickerFragment.class, args);
        activity.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        startActivityForResult(activity, 99);
    }

    /**
     * Selects a pin as if it were tapped and clears the saved search result. It then sets
     * focusedVenue to the marker's position, with index 0, so animateToFocus centres on it, and
     * sets focusedVenue back to null so later refocusing uses bounds again.
     */
    private void selectMarker(Marker marker) {
        onMarkerClick(marker);
        clearSavedSelection();
        focusedVenue = new MapPoint(mapModel.getId(), 0, marker.getPosition().latitude, marker.getPosition().longitude);
        animateToFocus();
        focusedVenue = null;
    }

    // setFooterVisibility - Hides the footer, then shows either the state view or the map.
    private void setFooterVisibility(Boolean clickable) {

        // The footer is hidden whichever view is shown next.
        hideFooter();

        // Callers pass true when the map is neither clickable nor active; in that case the empty
        // state view replaces the map.
        if (clickable) {
            /* Show StatefulView object */
            stateView.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
        } else {
            /* Show Map */
            stateView.setVisibility(View.GONE);
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    // showFooter - Animates the footer into view upon user selection of a map pin.
    private void showFooter() {
        if (footer.getVisibility() != View.INVISIBLE) {
            // Footer is not in hidden mode.
            return;
        }

        // The target y puts the footer flush with the bottom edge. For example, with a 1000 px
        // fragment and a 200 px footer, y animates to 800.
        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(footer, "y", getView().getHeight() - footer.getHeight());
        slideUpAnimator.setDuration(300);

        // Starts just below the visible area before the footer becomes visible, so it does not
        // flash at its previous position.
        footer.setY(getView().getHeight());
        footer.setVisibility(View.VISIBLE);
        // Updates map padding as footer expands on screen

        ValueAnimator mapPaddingAnimator = ValueAnimator.ofInt(0, footer.getHeight());
        mapPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                googleMap.setPadding(0, 0, 0, Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300).play(slideUpAnimator).with(mapPaddingAnimator);
        set.start();
    }

    // applyTagFilter - Selects the given tag (or none) on the tag filter, reloads the venues and
    // updates the filter button.
    private void applyTagFilter(TagManager.Tag tag) {
        // Stored so that onCreateLoader pushes the same tag into tagFilter whenever the loader is
        // created.
        selectedFilterTag = tag;

        if (tagFilter != null) {
            tagFilter.setSelectedTag(tag);

            // Restarting loader 768 rebuilds the query with the new tag, and onLoadFinished then
            // replaces all markers.
            getLoaderManager().restartLoader(768, null, this);
        }

        if (filterButton != null) {
            // A null tag (filter cleared) labels the button with the filter list's key instead.
            // Each change is also tracked as a category filter metric, so filterList must exist
            // whenever filterButton does.
            String sectionName = tag != null ? tag.getName() : filterList.getKey();

            filterButton.setText(sectionName);

            GOAnalyticsManager.AnalyticsProvider.from(getContext())
                    .trackMetrics(MetricsEvent.MapMetrics.createCategoryFilterEvent(sectionName));
        }
    }

    /**
     * Runs only once the map is ready, and only for active maps or single-venue mode. The
     * my-location layer and its button follow the current ACCESS_FINE_LOCATION grant, so calling
     * this again after a permission prompt picks up a new grant. Enabling only when granted avoids
     * the SecurityException the Maps API throws without the permission.
     */
    private void updateMyLocationEnabled() {
        if (googleMap != null && (mapModel == null || mapModel.getActive())) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
            boolean enabled = permissionCheck == PackageManager.PERMISSION_GRANTED;
            googleMap.getUiSettings().setMyLocationButtonEnabled(enabled);
            googleMap.setMyLocationEnabled(enabled);
        }
    }

    /**
     * Recomputes the search button's top margin with the same formula as addSearchButton, because
     * the my-location button may have appeared or disappeared since then, for example after a
     * permission change.
     */
    private void updateSearchButtonLayout() {
        if (searchButton != null) {
            int buttonSize = getResources().getDimensionPixelSize(R.dimen.maps_search_button_size);
            RelativeLayout.LayoutParams searchButtonLayout = new RelativeLayout.LayoutParams(searchButton.getLayoutParams());
            searchButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelativeLayout searchButtonContainer = new RelativeLayout(getContext());
            searchButtonContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            int marginBig = getResources().getDimensionPixelSize(R.dimen.maps_search_button_margin);
            // searchButton only exists after onMapReady, so googleMap is set whenever this line
            // runs.
            int topMargin = googleMap.isMyLocationEnabled() ? buttonSize + marginBig * 2 : marginBig;
            searchButtonLayout.setMargins(0, topMargin, marginBig, 0);
            searchButton.setLayoutParams(searchButtonLayout);
            searchButton.invalidate();
        }
    }

    /***********************************************************************************************
     *
     *  PUBLIC METHODS
     *
     **********************************************************************************************/

    @Override
    public MetricsEvent getViewMetric() {
        // Without a map model the metric reports id 0.
        return MetricsEvent.MapMetrics.createDetailScreenView(Integer.toString(mapModel != null ? mapModel.getId() : 0));
    }

    // onTagsChanged - Gets called whenever the tag filter's tags are available. We'll build the
    // filter list used by the tag filter components.
    @Override
    public void onTagsChanged(TaggableFilter filter) {
        // A missing or empty tag list leaves filterList unchanged.
        List<TagManager.Tag> tags = filter.getTags();
        if (tags == null || tags.size() <= 0) {
            return;
        }

        // Inserts a tag with id -2 at position 1, directly after the first tag; the size check
        // above guarantees that index is valid. The list returned by getTags is modified in place.
        tags.add(1, new TagManager.Tag(-2, "", TextManager.getInstance(getContext()).getText(51305), null, true, true));

        filterList = new Filter(filter.getTitle(getContext()),
                TextManager.getInstance(getContext()).getText(51302),
                tags);
        // Carries the filter's current selection into the new Filter, so the picker opens with it
        // marked.
        if (filter.getSelectedTag() != null) {
            filterList.setSelected(filter.getSelectedTag());
        }
    }

    // setupMap - Initializes Google Map object and sets up its listeners and map options.
    public void setupMap() {
        // Called from onMapReady after googleMap is assigned. It also reads the fragment
        // arguments, so those must be set.
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setOnMarkerClickListener(this);

        if (mapModel != null) {
            // Read only when a model exists; the code below that unboxes advancedMap also runs
            // only in this branch.
            advancedMap = ConfigManager.getInstance(getContext()).getBoolean("map_is_advanced");

            if (mapModel.getActive()) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setCompassEnabled(true);
            } else {
                // Inactive maps drop the Google base map and paint the background with a one-pixel
                // bitmap of the colour from getName(), read as hex digits without '#'. For
                // example, "FF0000" gives a red background.
                String backgroundColor = mapModel.getName();
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                if (backgroundColor != null) {
                    try {
                        int colorValue = Color.parseColor("#"+backgroundColor);
                        Bitmap singleColorPixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        singleColorPixel.eraseColor(colorValue);

                        GroundOverlayOptions tileOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(singleColorPixel))
                                .position(new LatLng(0,0), 2147483647f);
                        googleMap.addGroundOverlay(tileOverlayOptions);

                    } catch (IllegalArgumentException e) {
                    }
                }
                googleMap.getUiSettings().setCompassEnabled(false);
            }

            // A sort order of 0 loads the raw style resource google_markers_hide onto the map.
            if (mapModel.getSortOrder() == 0) {
                MapStyleOptions mapStyle = MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.google_markers_hide);
                googleMap.setMapStyle(mapStyle);
            }
            // Listens for map updates.
            MapManager.getInstance(getContext()).addListener(this);

            // The venue ids for this map feed both the tag filter and the loader's IN clause.
            venueIdsFilter = MapManager.getInstance(getContext()).getVenueIds(mapModel);

            // Explicit tag ids, together with excluded ids, are passed to the filter when the
            // arguments contain them; otherwise the filter is built from the venue ids alone.
            int[] tags = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_FILTER_TAG_IDS");
            if (tags != null) {
                int[] excludedTags = getArguments().getIntArray("com.allevan.android.goevent.fragment.ARGS_EXCLUDED_FROM_LIST_TAG_IDS");
                tagFilter = new VenueTagFilter(getContext(), this, tags, excludedTags, venueIdsFilter, advancedMap);
            } else {
                tagFilter = new VenueTagFilter(getContext(), this, venueIdsFilter, advancedMap);
            }

            // The filter button appears only on advanced maps with at least one tag.
            hasFilters = advancedMap && tagFilter.getTags().size() != 0;
            // Clickable maps draw baseTileProvider's tiles at zIndex 2. Non-advanced ones also
            // drop the Google base map, so only those tiles show.
            if (mapModel.getClickable()) {
                if (!advancedMap) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                }
                googleMap.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(baseTileProvider)
                        .zIndex(2));

                if (!mapModel.getActive()) {
                    googleMap.addTileOverlay(new TileOverlayOptions()
                            .tileProvider(overlayTileProvider)
                            .zIndex(1)
                            .transparency(1));
                }
            }

            // Prepares the empty state shown by setFooterVisibility when the map is neither
            // clickable nor active.
            stateView.setState(667);
            stateView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50715));
            stateView.setImageResources("design_general_empty");

            setFooterVisibility(!mapModel.getClickable() && !mapModel.getActive());
        } else {
            String errorMessage = "Map with id " + getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID") + " doesn't exist";
        }
        // Single-venue mode (venue info but no map model): the camera jumps to the venue at
        // MapManager's default zoom, and its marker is created already drawn as selected.
        if (venueInfo != null && mapModel == null) {
            mapContainer.setVisibility(View.VISIBLE);

            //Set camera position in case of a single venue display
            CameraPosition pos = new CameraPosition.Builder()
                    .target(new LatLng(venueInfo.getLatitude(), venueInfo.getLongitude()))
                    .zoom(MapManager.getInstance(getContext()).getDefaultZoom())
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
            final VenueMarker venueMarker = VenueMarker.createMarkerFromInfos(googleMap, venueInfo);
            // Detail type DETAIL sends a footer tap to the first branch of the footer's click
            // handler.
            venueMarker.setDetailType(DatabaseType.DETAIL.getType());

            venueMarkers.put(venueMarker.getMarkerId(), venueMarker);
            venueMarker.updateIcon(getContext(), true);
            selectedVenue = venueMarker;

            // onMarkerClick is deferred until the map has finished loading; until then the marker
            // only shows the selected icon.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    GoogleMapFragment.this.onMarkerClick(venueMarker.getMarker());
                }
            });
        }

        if (mapModel != null) {
            // A preselected tag id from the arguments is set on the filter without restarting the
            // loader here. Without one, the loader is started directly.
            int tagId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_SELECTED_TAG_ID", -1);
            if (tagId != -1) {
                tagFilter.setSelectedTag(TagManager.getInstance(getContext()).getTag(4, tagId));
            } else {
                getLoaderManager().restartLoader(768, null, this);
            }
        }
        if (hasFilters) {
            // The button title is the selected tag's name, or a generic text when no tag is
            // selected.
            String filterTitle = tagFilter.getSelectedTag() == null ? TextManager.getInstance(getContext()).getText(51301) : tagFilter.getSelectedTag().getName();
            filterButton = new FilterPickerButton(getContext(), "menubar_global", "barcontainer_background", "barcontainer_background_pressed");
            filterButton.setText(filterTitle);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes whatever filterList onTagsChanged last built.
                    openFilterActivity(filterList);
                }
            });
        }
        // Runs again now that hasFilters and filterButton are known; the earlier call from
        // onCreateView ran before the map existed.
        updateMenuBar();
    }

    /***********************************************************************************************
     *
     *  INTERFACE METHODS (LoaderManager.LoaderCallbacks<Cursor>)
     *
     **********************************************************************************************/

    // onLoadFinished - Gets called when the loader finished receiving all the middleware venues.
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // This method closes the cursor after reading its rows, so a cursor that is already closed
        // is skipped rather than read.
        if (data.isClosed()) {
            return;
        }
        // Remove the previous markers.

        for (VenueMarker marker : venueMarkers.values()) {
            // Removes every Google marker from the previous load, personal ones included. Personal
            // markers are recreated from the model's overlays below.
            marker.removeMarker();
        }
        for(PersonalVenueMarker pV : customVenueMarkers.values()) {
            pV.removeMarker();
        }
        customVenueMarkers.clear();
        venueMarkers.clear();
        // The selection and bounds start over; the bounds stay null if the cursor has no rows.
        selectedVenue = null;
        boundsBuilder = null;

        // If cursor is not empty, we'll create the venue markers
        if (data.getCount() > 0) {
            boundsBuilder = new LatLngBounds.Builder();
            data.moveToFirst();
            do {
                int index = CursorReader.getInt(data, "Id");
                // When venueInfo carries a venue id, only the matching row becomes a marker and
                // the loop stops there.
                if (venueInfo != null && venueInfo.getVenueId() != null) {
                    if (index == venueInfo.getVenueId()) {
                        addVenueFromCursor(index, data);
                        break;
                    }
                } else {
                    addVenueFromCursor(index, data);
                }
            } while (data.moveToNext());
            data.close();
        }

        // Create all the personal markers here...
        if (mapModel != null) {
            // Personal markers are rebuilt as new markers with venue id -1, copying each overlay's
            // position and title. They widen the bounds only when venue rows were loaded.
            for (Iterator<PersonalVenueMarker> it = mapModel.getOverlays().iterator(); it.hasNext(); ) {
                VenueMarker markerA = it.next();
                PersonalVenueMarker markerB = PersonalVenueMarker.createPersonal(googleMap, new VenueMarker.VenueInfo(markerA.getLatitude(), markerA.getLongitude(), -1, markerA.getTitle2(), null, null, null, null,false), mapModel.getId());
                customVenueMarkers.put(markerB.getMarkerId(), markerB);
                markerB.updateIcon(getContext(), false);
                if (boundsBuilder != null) {
                    boundsBuilder.include(new LatLng(markerB.getLatitude(), markerB.getLongitude()));
                }
            }
        }

        // Before the first camera event, focusing is left to onCameraChange. After it, every
        // reload refocuses the camera.
        if (cameraInitialized) {
            animateToFocus();
        }

        // With a specific venue id, the single marker is selected. Setting VISIBLE first shows the
        // footer at once without animation, and showFooter inside onMarkerClick then returns
        // early.
        if (venueInfo != null && venueInfo.getVenueId() != null && venueMarkers.values().size() > 0){
            footer.setVisibility(View.VISIBLE);
            onMarkerClick(venueMarkers.values().iterator().next().getMarker());
        } else {
            hideFooter();
        }

        // mapContainer is only GONE after setFooterVisibility(true), which needs a map model, so
        // mapModel is set here.
        if (mapContainer.getVisibility() == View.GONE) {
            setFooterVisibility(!mapModel.getClickable() && !mapModel.getActive());
        }

        // The first completed load is kept as the full venue list used by onSearchRequested and
        // restoreSelection; later filtered loads don't change it.
        if (allVenueMarkers == null) {
            allVenueMarkers = new HashMap<>();
            allVenueMarkers.putAll(venueMarkers);
        }

        // A pending search result is swapped for the marker from this load that equals it, so the
        // live marker is selected rather than one removed above.
        if (pendingSelection != null) {
            for (VenueMarker venue : venueMarkers.values()) {
                if (venue.equals(pendingSelection)) {
                    pendingSelection = venue;
                }
            }
            selectMarker(pendingSelection.getMarker());
        }
    }

    /***********************************************************************************************
     *
     *  LIFECYCLE METHODS
     *
     **********************************************************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BackgroundHelper.applyWindowBackground(getActivity());

        // Both tile providers need mapModel, which onCreateView has already resolved.
        baseTileProvider = new MapTileProvider(getContext(), false, mapModel, 2);
        overlayTileProvider = new MapTileProvider(getContext(), true, mapModel);
        // Everything that needs the GoogleMap runs in this callback, once the map is ready.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                GoogleMapFragment.this.googleMap = googleMap;

                //map listener to deselect pin on click
                GoogleMapFragment.this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Tapping empty map hides the footer and redraws the selected pin
                        // unselected.
                        hideFooter();
                        if (selectedVenue != null) {
                            selectedVenue.updateIcon(getActivity(), false);
                            selectedVenue = null;
                        }
                    }
                });
                //map listener to handle long click on the map to open the popup to add a personal marker
                GoogleMapFragment.this.googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                        @Override
                        public void onMapLongClick(final LatLng latLng) {
                            // Personal pins can only be added on maps with a model, because they
                            // are stored under the model's id.
                            if (mapModel != null) {
                                final TextManager textManager = TextManager.getInstance(getContext());
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                final EditText editText = createDialogEditText(getActivity(), builder);

                                builder.setTitle(textManager.getText(102720));
                                builder.setMessage(textManager.getText(102721));
                                // Creates a personal marker at the long-pressed position, titled
                                // with the entered text. It is registered locally and with
                                // MapManager, then selected.
                                builder.setPositiveButton(textManager.getText(100), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Create Pinpoint
                                        PersonalVenueMarker pV = PersonalVenueMarker.createPersonal(googleMap, new VenueMarker.VenueInfo(latLng.latitude, latLng.longitude, -1, editText.getText().toString(), null, null, null, null,false), mapModel.getId());
                                        pV.updateIcon(getActivity(), true);
                                        customVenueMarkers.put(pV.getMarkerId(), pV);
                                        MapManager.getInstance(getContext()).addPersonalMarker(pV, mapModel.getId());
                                        onMarkerClick(pV.getMarker());
                                        showFooter();
                                    }
                                });
                                builder.setNegativeButton(textManager.getText(101), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                final AlertDialog dialog = builder.create();
                                showDialog(dialog);
                                final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                // The positive button starts disabled, and the watcher enables it
                                // only for text that is not blank after trimming.
                                if (button != null) {
                                    button.setEnabled(false);
                                }
                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence text, int start, int before, int count) {
                                        if (button != null) {
                                            button.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim()));
                                        }
                                    }

                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            }
                        }
                });
                //listener for all the mapview's camera interactions
                GoogleMapFragment.this.googleMap.setOnCameraChangeListener(GoogleMapFragment.this);
                // setupMap runs before updateMyLocationEnabled, and both run before
                // addSearchButton, so the search button's offset sees the final my-location state.
                setupMap();
                updateMyLocationEnabled();

                // The search button is only added for models with more than one point.
                if (mapModel != null && mapModel.getPoints() != null && mapModel.getPoints().size() > 1) {
                    addSearchButton();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code used by openFilterActivity. Null data, as from a picker closed
        // without a result, leaves the filter unchanged.
        if (requestCode == 99) {
            if (data != null) {
                filterList = (Filter) data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
                applyTagFilter((TagManager.Tag) filterList.getSelected());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Camera handling only applies to maps with a model.
        if (mapModel != null) {
            // The first camera event marks the camera as ready, focuses it, and selects the venue
            // that addVenueFromCursor remembered, if loading has already produced it.
            if (!cameraInitialized) {
                cameraInitialized = true;
                this.animateToFocus();
                if (pendingVenue != null) {
                    onMarkerClick(pendingVenue.getMarker());
                    pendingVenue.updateIcon(this.getContext(), true);
                }
            } else {
                // Corrections apply only to clickable maps, and are skipped while the fragment's
                // own animation runs, so a correction cannot trigger another.
                if (mapModel.getClickable() && !cameraAnimating) {
                    // Zooming past the maximum eases back to it over 1000 ms.
                    if (position.zoom > mapModel.getMaxZoom()) {
                        // Needs to smoothly animate the camera to the maximum zoom
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(mapModel.getMaxZoom()), 1000, cameraCallback);
                    } else if (!mapModel.getActive() && mapModel.getClickable()) {
                        // For custom-tile maps, the tile under the camera centre at the truncated
                        // zoom shows whether the view is inside the drawn area; a zoom of 15.7
                        // looks up tiles at level 15.
                        MercatorProjection projection = new MercatorProjection();
                        MercatorProjection.Point2 coordinates = projection.toTileCoordinate(position.target, (int) position.zoom);
                        Tile tile = baseTileProvider.getTile((int) coordinates.x, (int) coordinates.y, (int) position.zoom);
                        CameraPosition pos = null;
                        Boolean unclickable = false;
                        // Below the minimum zoom, the camera goes back to the reference zoom at
                        // the same target.
                        if (position.zoom < mapModel.getMinZoom()) {
                            unclickable = true;
                            pos = new CameraPosition.Builder()
                                    .target(position.target)
                                    .zoom(zoom)
                                    .build();
                        }

                        // Compared by reference, so only the provider's shared BLANK_TILE instance
                        // counts as outside the map. The camera then returns to the model centre:
                        // at the current zoom normally, or at the reference zoom when it was also
                        // below the minimum.
                        if (tile == baseTileProvider.BLANK_TILE) {
                            cameraAnimating = true;
                            if (!unclickable) {
                                //Wrong coordinates
                                pos = new CameraPosition.Builder()
                                        .target(new LatLng(mapModel.getLatitude(), mapModel.getLongitude()))
                                        .zoom(position.zoom)
                                        .build();
                            } else {
                                //Too far from anchor
                                pos = new CameraPosition.Builder()
                                        .target(new LatLng(mapModel.getLatitude(), mapModel.getLongitude()))
                                        .zoom(zoom)
                                        .build();
                            }
                        }
                        if (pos != null) {
                            // The corrective animation passes cameraCallback, which clears
                            // cameraAnimating when it ends or is cancelled.
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(pos), cameraCallback);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps the filter's selected tag in line with the last applyTagFilter call before the
        // query is built.
        if (selectedFilterTag != null) {
            tagFilter.setSelectedTag(selectedFilterTag);
        }
        // The aliases are the column names that addVenueFromCursor and onLoadFinished read.
        // Landmark is the constant 1 and VenueDistance the constant 0 for every row.
        // DetailViewType is 0 when a photo, description or either link exists; otherwise it is 1
        // if the venue can associate shows, else -1.
        String[] columns = {
                "Venues._id              AS Id",
                "Venues.title            AS Title",
                "Venues.subtitle         AS Subtitle",
                "Venues.description      AS Description",
                "Venues.sort_order       AS SortOrder",
                "Venues.photo_suffix     AS PhotoSuffix",
                "Venues.gps_latitude     AS Latitude",
                "Venues.gps_longitude    AS Longitude",
                "0            AS VenueDistance",
                /* So we can filter out venues not belonging to a particular tag set */
                "Venues.tags AS Tags",
                "1 AS Landmark",
                "Venues.pin_image AS PinImage",
                "Venues.pin_color AS PinColor",
                "Venues.is_rateable AS Rateable",
                "CASE WHEN " +
                        "Venues.photo_suffix IS NOT NULL " +
                        "OR Venues.description IS NOT NULL " +
                        "OR Venues.link1 IS NOT NULL " +
                        "OR Venues.link2 IS NOT NULL " +
                        "THEN 0 ELSE " +
                        "CASE WHEN " +
                        "Venues.can_associate_shows = 1 " +
                        "THEN 1 ELSE -1 END END AS DetailViewType" };

        // ##TAG_FILTER## is left in the SQL for RawQueryCursorLoader, which also receives
        // tagFilter. %3$s takes the third format argument, venueIdsFilter; the two leading 0
        // arguments are not referenced. With ids "3,7" the clause becomes IN (3,7).
        String selection = "FROM Venues WHERE Venues._id IN (%3$s) ##TAG_FILTER##";

        // The column list is concatenated into the format string, so a '%' added to a column would
        // be read as a format specifier.
        return new RawQueryCursorLoader(getContext(),
                String.format(Locale.US, "SELECT " + TextUtils.join(", ", columns) + " " + selection, 0, 0, venueIdsFilter),
                tagFilter,
                true,
                null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_layout, container, false);
        // Managers
        distanceManager = LocationTracker.getInstance(this.getActivity());
        // State view
        stateView = (StatefulView) rootView.findViewById(R.id.stateful_view);
        // Get fragment arguments.
        venueInfo = (VenueMarker.VenueInfo) getArguments().getSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS");
        // -1 means no map id argument, which is single-venue mode with mapModel left null. An
        // unknown id also leaves mapModel null.
        final int mapId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_MAP_ID", -1);

        if(mapId != -1) {
            mapModel = (MapLocation) MapManager.getInstance(this.getContext()).getMaps().get(mapId);
            if (mapModel == null) {
                String errorMessage = "Map with id " + mapId + " doesn't exist";
            } else {
                final int focusedVenueId = getArguments().getInt("com.allevan.android.goevent.fragment.ARGS_FOCUSED_VENUE_ID", -1);
                focusedVenue = (MapPoint) mapModel.getPoints().get(focusedVenueId);
            }
        }

        // FrameLayout which contains SupportMapFragment.
        mapContainer = (FrameLayout) rootView.findViewById(R.id.mapview);

        // MapView object.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // The child SupportMapFragment keeps its own state bundle, which onSaveInstanceState
        // stores under mapStateData.
        Bundle mapBundle = null;
        if (savedInstanceState != null) {
            mapBundle = savedInstanceState.getBundle("mapStateData");
        }
        // The map fragment's lifecycle calls are forwarded by hand: onCreate here, and onResume,
        // onPause, onLowMemory, onSaveInstanceState and onDestroy in the matching methods.
        mapFragment.onCreate(mapBundle);
        // FrameLayout object which contains map's footer.
        footer = (FrameLayout) rootView.findViewById(R.id.map_footer);
        // Consumes touch events while the footer isn't clickable
        footer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches while the footer is not clickable, so they never
                // reach the click listener. Returning false lets the normal click handling run.
                return !footer.isClickable();
            }
        });

        footerClickableIcon = (ImageView) rootView.findViewById(R.id.map_footer_is_clickable);
        footerClickableIcon.setImageDrawable(new AutocolorDrawable(getContext(), "maps_clickable_icon", "list_cell_text_pressed", "list_cell_text"));
        footerCard = new MapPinFooterView(getContext());
        // Added at index 0, so the card is drawn beneath the footer's other children.
        footer.addView(footerCard, 0);

        // Right view
        rightFooterView = 
                (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.map_right_footer_view, null);
        
        ((TextView) rightFooterView.findViewById(R.id.map_footer_right_distance_time_text))
                .setTextColor(ThemeDrawables.getInstance(getContext()).createTwoStateColorStateList("list_cell_text", "list_cell_text_pressed"));
        ((ImageView) rightFooterView.findViewById(R.id.map_footer_right_footer_view_image))
                .setImageDrawable(new AutocolorDrawable(getContext(), "map_footer_right_distance_icon", "list_cell_text_pressed", "list_cell_text"));
        
        footerCard.setRightAccessoryView(rightFooterView);
        // Hide distance and time by default. It can be informed after location request.
        rightFooterView.setVisibility(View.GONE);
        // Alpha 230 out of 255 makes the background about 90% opaque.
        ColorDrawable color = new ColorDrawable(ColorUtils.setAlphaComponent(ThemeDrawables.getInstance(getContext())
                .getColorValue("application_general_background"), 230));
        footer.setBackground(color);

        footer.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The tag holds the VenueMarker set by onMarkerClick; no tag means nothing has
                // been selected yet.
                if (footerCard.getTag() == null) {
                    return;
                }
                VenueMarker venue = (VenueMarker) footerCard.getTag();
                Bundle args = new Bundle();
                // DETAIL opens the screen class resolved for type 4 with locate-on-map shown.
                // SCHEDULE opens the venue schedule with locate-on-map hidden. Personal markers
                // open the edit dialog instead.
                if (venue.getDetailType() == DatabaseType.DETAIL.getType()) {
                    args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", venue.getVenueId());
                    args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                    args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", false);
                    Intent activity = DeepLinkRouter.createFragmentIntentWithArgs(getContext(), ScheduleClassResolver.getClassForType(4), args);
                    startActivity(activity);
                } else if (venue.getDetailType() == DatabaseType.SCHEDULE.getType()) {
                    VenueScheduleFragment.Companion companion = VenueScheduleFragment.Companion;
                    args.putInt(companion.getVENUE_ID(), venue.getVenueId());
                    args.putBoolean(companion.getHAS_DATA(), false);
                    args.putBoolean("com.allevan.android.goevent.extra.HIDE_LOCATE_ON_MAP", true);
                    Intent activity = DeepLinkRouter.createFragmentIntentWithArgs(getContext(), VenueScheduleFragment.class, args);
                    startActivity(activity);
                } else if (venue instanceof PersonalVenueMarker){
                    final TextManager textManager = TextManager.getInstance(getContext());
                    // The tag is the same object as venue, viewed as a PersonalVenueMarker so it
                    // can be renamed or deleted.
                    final PersonalVenueMarker closableVenue = (PersonalVenueMarker) footerCard.getTag();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final EditText editText = createDialogEditText(getActivity(), builder);
                    editText.setText(venue.getTitle2());

                    builder.setTitle(textManager.getText(102722));
                    builder.setMessage(textManager.getText(102723));
                    builder.setPositiveButton(textManager.getText(100), new DialogInterface.OnClickListener() {
                        // Renaming removes the stored personal marker and re-registers it under
                        // its new title. The Google marker itself stays, and only its title and
                        // icon change, so the map key is the same before and after.
                        public void onClick(DialogInterface dialog, int which) {
                            //Edit Pinpoint (remove first and recreate)
                            MapManager.getInstance(getContext()).removePersonalMarker(closableVenue, mapModel.getId());
                            customVenueMarkers.remove(closableVenue.getMarkerId());
                            closableVenue.setTitle(editText.getText().toString());
                            closableVenue.updateIcon(getActivity(), true);
                            customVenueMarkers.put(closableVenue.getMarkerId(), closableVenue);
                            MapManager.getInstance(getContext()).addPersonalMarker(closableVenue, mapModel.getId());
                            onMarkerClick(closableVenue.getMarker());
                            showFooter();
                        }
                    });
                    builder.setNegativeButton(textManager.getText(102), new DialogInterface.OnClickListener() {
                        // Deleting unregisters the marker, clears the selection, hides the footer
                        // and takes the marker off the map.
                        public void onClick(DialogInterface dialog, int which) {
                            //Delete Pinpoint
                            MapManager.getInstance(getContext()).removePersonalMarker(closableVenue, mapModel.getId());
                            closableVenue.updateIcon(getContext(), false);
                            selectedVenue = null;
                            customVenueMarkers.remove(closableVenue.getMarkerId());
                            hideFooter();
                            closableVenue.removeMarker();
                        }
                    });
                    builder.setNeutralButton(textManager.getText(101), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    showDialog(dialog);
                    final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (button != null) {
                        // Starts enabled when the current title is not empty. The watcher applies
                        // the stricter non-blank rule only once the text changes.
                        button.setEnabled(!TextUtils.isEmpty(editText.getText()));
                    }
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence text, int start, int before, int count) {
                            if (button != null) {
                                button.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim()));
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }

        });

        // Runs before the map exists; setupMap calls it again once the map is ready.
        updateMenuBar();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The saved search result does not outlive the fragment.
        clearSavedSelection();

        if (googleMap != null) {
            googleMap.clear();
        }

        customVenueMarkers.clear();
        venueMarkers.clear();
        if (allVenueMarkers != null) {
            allVenueMarkers.clear();
        }
        if (selectedVenue != null) {
            selectedVenue = null;
        }

        //deallocate cache.
        BitmapCache.getInstance().clear();
        // Unregisters the listener added in setupMap.
        MapManager.getInstance(this.getContext()).removeListener(this);
        mapFragment.onDestroy();

        // Resets the menu bar changes made by updateMenuBar when the host activity supports it.
        if (getActivity() instanceof MenuBarHost) {
            final MenuBarHost activity = (MenuBarHost) getActivity();
            activity.resetMenuBar();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded because the child map fragment's lifecycle is driven by hand.
        mapFragment.onLowMemory();
    }

    // Object which receives the events from each VenueMarker object
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tracks the click metric before checking whether the marker belongs to this fragment.
        if (mapModel != null) {
            GOAnalyticsManager.AnalyticsProvider.from(getContext())
                    .trackMetrics(MetricsEvent.MapMetrics.createPinClickedEvent(marker.getTitle(), null, Integer.toString(mapModel.getId())));
        }

        if (googleMap.isMyLocationEnabled() && googleMap.getMyLocation() != null) {
            TextView distanceTimeText = (TextView) rightFooterView.findViewById(R.id.map_footer_right_distance_time_text);
            rightFooterView.setVisibility(View.VISIBLE);
            // The distance is measured from the map's own location fix; empty text hides the
            // accessory again.
            String distanceText = LocationTracker.getInstance(getContext()).getDistanceText(googleMap.getMyLocation(), marker.getPosition(), getActivity());
            if (distanceText.length() != 0) {
                distanceTimeText.setText(distanceText);
            } else {
                rightFooterView.setVisibility(View.GONE);
            }
        } else {
            rightFooterView.setVisibility(View.GONE);
        }

        // Markers in neither map return false, so the Maps API applies its default click
        // behaviour.
        if (venueMarkers.get(marker.getId()) == null && customVenueMarkers.get(marker.getId()) == null) {                
            return false;
        }

        VenueMarker venueMarker = venueMarkers.get(marker.getId());
        boolean enableRating = ConfigManager.getInstance(getContext()).getBoolean("object_rating_enabled");
        // Personal markers are looked up second and never show a rating.
        if (venueMarker == null) {
            venueMarker = customVenueMarkers.get(marker.getId());
            // Custom markers can't be rated.
            footerCard.getRatingView().setVisibility(View.GONE);
        } else if (enableRating && venueMarker.isRateable()) {
            // A rating is shown only when the object_rating_enabled config flag is on and the
            // venue is rateable.
            footerCard.setRating(4, venueMarker.getVenueId());
        } else {
            footerCard.getRatingView().setVisibility(View.GONE);
        }

        if (selectedVenue != null) {
            selectedVenue.updateIcon(getContext(), false);
        }
        // The previous pin was redrawn unselected above, so only this pin shows the selected icon.
        selectedVenue = venueMarker;
        selectedVenue.updateIcon(getContext(), true);

        // Show footer card view
        showFooter();
        // Set venue info on footer card
        footerCard.setTitle(venueMarker.getTitle2());
        footerCard.setSubtitle(venueMarker.getSubtitle2());
        // The footer's click handler reads this tag to decide what a tap opens.
        footerCard.setTag(venueMarker);

        // Load the venue thumbnail
        // Try to load the venue thumbnail. If not available, we'll use the tag icon or the default image.
        footerCard.setImageMode(MapPinFooterView.ImageMode.Photo);
        // The footer image falls back in order: photo thumbnail, the marker's large icon in Tag
        // mode, then a bundled default image.
        if (!TextUtils.isEmpty(venueMarker.getPhotoSuffix())) {
            GoImageManager.obtain(getContext()).showThumbnail(footerCard.getImageView(), 4, venueMarker.getVenueId(), venueMarker.getPhotoSuffix());
        } else {
            Drawable drawable = venueMarker.getLargeIcon(getContext());
            if (drawable != null) {
                footerCard.setImageMode(MapPinFooterView.ImageMode.Tag);
                footerCard.getImageView().setImageDrawable(drawable);
            } else {
                footerCard.getImageView().setImageDrawable(GoImageManager.obtain(getContext()).getBundledDrawable("maps_footer_venue_default_image"));
            }
        }

        // Here we must display the 'is-clickable' icon if the venue's clickable.
        footerClickableIcon.setVisibility(venueMarker.getDetailType() != DatabaseType.NONE.getType() && venueInfo == null ? View.VISIBLE : View.GONE);
        // The footer accepts taps for pins with a detail type other than NONE and for personal
        // markers, which open the edit dialog. Otherwise the touch listener consumes touches.
        footer.setClickable(venueMarker.getDetailType() != DatabaseType.NONE.getType() || venueMarker instanceof PersonalVenueMarker);

        // Returning true tells the Maps API the click was handled, which suppresses its default
        // camera move and info window.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates are only listened to while the fragment is resumed.
        distanceManager.removeListener(this);
        mapFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
        updateMyLocationEnabled();

        // Only the first resume passes true as the second argument.
        distanceManager.requestLocationOrPrompt(this, !resumedOnce, getActivity());
        resumedOnce = true;
        updateMyLocationEnabled();
        // Repositions the search button for the my-location state just applied.
        updateSearchButtonLayout();

        // Runs on every resume and does nothing when no search result is saved.
        restoreSelection();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the map state under mapStateData, the key that onCreateView reads back.
        Bundle mapBundle = new Bundle();
        mapFragment.onSaveInstanceState(mapBundle);
        outState.putBundle("mapStateData", mapBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        // Search type 1284 is sent with all venues: the first-load snapshot plus the current
        // personal markers. The map id is added only when a model exists.
        Bundle bundle = new Bundle();
        bundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1284);
        ArrayList<VenueItem> venueItems = new ArrayList<>();
        if (allVenueMarkers != null) {
            for (VenueMarker venue : allVenueMarkers.values()) {
                VenueItem item = new VenueItem(venue);
                venueItems.add(item);
            }
        }
        if (customVenueMarkers != null) {
            for (PersonalVenueMarker venue : customVenueMarkers.values()) {
                VenueItem item = new VenueItem(venue);
                venueItems.add(item);
            }
        }
        if (mapModel != null) {
            bundle.putInt("com.allevan.android.goevent.extra.MAP_ID", mapModel.getId());
        }

        bundle.putSerializable("com.allevan.android.goevent.extra.MAP_VENUES", venueItems);

        // The bundle is passed as the app search data of the activity's search.
        getActivity().startSearch(null, false, bundle , false);
        return true;
    }

    @Override
    public void onLocationUpdate(int requestCode, Location location) {
        // Updates with any request code other than 1027 are ignored.
        if (requestCode == 1027) {
            lastLocation = location;

            // The first location with a focused venue frames both points once; later updates only
            // refresh lastLocation.
            if (!locationCentered && focusedVenue != null && googleMap != null) {
                fitCameraToPoints(location.getLatitude(), location.getLongitude(), focusedVenue.getLatitude(), focusedVenue.getLongitude());
                locationCentered = true;
            }
        }
    }

    /**
     * Animates to show both points with 100 px padding, but only if Location.distanceBetween puts
     * them within 1000 m. Points 800 m apart are framed together; at 1.2 km the camera stays where
     * it is.
     */
    public void fitCameraToPoints(double aLat, double aLng, double bLat, double bLng) {
        float[] distance = new float[1];
        Location.distanceBetween(aLat, aLng, bLat, bLng, distance);

        boolean bothPointsClose = distance[0] <= 1000;
        CameraUpdate cameraUpdate = null;

        //Only fits both points if they are close enough to each other
        if (bothPointsClose) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(new LatLng(aLat, aLng));
            boundsBuilder.include(new LatLng(bLat, bLng));

            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
        }

        if (cameraUpdate != null) {
            googleMap.animateCamera(cameraUpdate, cameraCallback);
        }
    }

    /**
     * Markers are kept when the loader resets; nothing is released here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
