/*
 * Turns each list item into a row by its view type. getItemViewType sorts items into record cells,
 * in-house banners and Ad Manager banners, and getView builds or reuses the matching view. Record
 * rows are filled by bindView through the overridable getHeader, getTitle, getSubtitle and
 * getSubtitle2 hooks, so subclasses change the text without touching the layout. Banner rows are
 * inflated on every call and wire their click to openAdLink. Ad Manager rows are ListCell
 * instances that carry an AdManagerAdView, which loads the unit picked through getAdScreen.
 */
package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.model.TypedRecord;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.modules.ads.Ad;
import com.allevan.android.goevent.modules.ads.AdBannerHolder;
import com.allevan.android.goevent.modules.ads.nativeads.AdPlacementHelper;
import com.allevan.android.goevent.modules.ads.nativeads.AdViewTypeProvider;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * List adapter of the rows loaded by a {@link com.allevan.android.goevent.goframework.provider.SortedCursorLoader}:
 * each {@link TypedRecord} is shown in a {@link ListCell} (section header, title, subtitle, thumbnail); an
 * in-house {@link Ad} row shows its banner (banner_ad, {@link AdBannerHolder}) and opens its link; an {@link AdViewTypeProvider} row holds an Ad Manager
 * banner. Ad rows can't be selected, so item clicks only reach record rows.
 */
public class ListCellAdapter<T extends PreferenceKeys.IdProvider> extends ArrayAdapter<T> {

    /**
     * These ids are what getItemViewType returns, and ListView requires them to stay within 0 to
     * getViewTypeCount() - 1.
     */
    protected static final int TYPE_CELL = 0;
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_AD_MANAGER = 2;

    protected final Handler handler;

    public ListCellAdapter(Context context, List<T> objects, Handler handler) {
        // The resource id is 0 because getView builds every row itself instead of letting
        // ArrayAdapter inflate a text layout.
        super(context, 0, objects);
        this.handler = handler;
    }

    /**
     * @return the screen whose Ad Manager unit fills the ad rows
     */
    public Ad.AdScreen getAdScreen() {
        // Undefined unless a subclass overrides it; createAdManagerRow passes the value to
        // AdPlacementHelper to choose the ad unit id.
        return Ad.AdScreen.Undefined;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, so ListView keeps a separate recycle pool for each
        // row kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad is checked before AdViewTypeProvider, so an item that is both becomes an in-house
        // banner; every other item, records included, is a cell.
        T item = getItem(position);
        if (item instanceof Ad) {
            return TYPE_BANNER;
        } else if (item instanceof AdViewTypeProvider) {
            return TYPE_AD_MANAGER;
        }
        return TYPE_CELL;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CELL;
    }

    /**
     * Creates the cell of a record row.
     */
    protected ListCell createCell(Context context, int viewType) {
        return new ListCell(context);
    }

    /**
     * @return the section header of the row (set by the sort order on the first row of a group), or null
     */
    protected String getHeader(TypedRecord record) {
        return record.getName();
    }

    protected String getTitle(TypedRecord record) {
        return record.getString("Title");
    }

    protected String getSubtitle(TypedRecord record) {
        return record.getString("Subtitle");
    }

    protected String getSubtitle2(TypedRecord record) {
        // There is no second subtitle by default; ItemListAdapter returns its time text here.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = getContext();
        final int viewType = getItemViewType(position);
        final T item = getItem(position);

        if (viewType == TYPE_BANNER) {
            // Banner rows ignore convertView and inflate a new layout each time, so each click
            // listener captures the Ad of its own row.
            return createBannerRow(context, (Ad) item);
        } else if (viewType == TYPE_AD_MANAGER) {
            // ListView only hands back a view from the same type's pool, so a ListCell here is an
            // earlier Ad Manager row and is returned with its ad already loaded; only a new row
            // creates and loads an AdManagerAdView.
            return convertView instanceof ListCell ? convertView : createAdManagerRow(context);
        }

        // A recycled cell is rebound in place; createCell is the hook through which subclasses
        // supply their own cell.
        final ListCell cell = convertView instanceof ListCell ? (ListCell) convertView : createCell(context, viewType);
        bindView(context, cell, position, viewType);
        return cell;
    }

    /**
     * Fills the cell of a record row.
     */
    public void bindView(Context context, View view, int position, int viewType) {
        final T item = getItem(position);
        // Rows that are not TypedRecord items, and views that are not ListCell, are left
        // untouched, so subclasses may call this for any row.
        if (!(view instanceof ListCell) || !(item instanceof TypedRecord)) {
            return;
        }
        final ListCell cell = (ListCell) view;
        final TypedRecord record = (TypedRecord) item;

        final String header = getHeader(record);
        // A null or empty header hides the header area, and setHeader runs only when there is
        // text.
        cell.setHeaderEnabled(!TextUtils.isEmpty(header));
        if (!TextUtils.isEmpty(header)) {
            cell.setHeader(header);
        }
        cell.setTitle(getTitle(record));
        cell.setSubtitle(getSubtitle(record));
        cell.setSubtitle2(getSubtitle2(record));

        // A recycled cell would otherwise keep its previous thumbnail, so rows without a
        // PhotoSuffix hide the image.
        if (TextUtils.isEmpty(record.getString("PhotoSuffix"))) {
            cell.hideImage();
        } else {
            // A record with an ObjectId key draws the thumbnail from its ObjectType and ObjectId
            // fields. For example, ObjectType 3 and ObjectId 42 load the thumbnail of object 42 of
            // type 3. Any other record passes its own getId() and its Id field.
            final boolean isShow = record.containsKey("ObjectId");
            GoImageManager.obtain(context).showThumbnail(cell.getImageView(),
                    isShow ? record.getInt("ObjectType") : record.getId(),
                    isShow ? record.getInt("ObjectId") : record.getInt("Id"),
                    "default_th");
        }
    }

    private View createBannerRow(final Context context, final Ad ad) {
        // Inflating with a null parent means the inflater applies no parent layout params to the
        // banner_ad root.
        final View row = LayoutInflater.from(context).inflate(R.layout.banner_ad, null, false);
        final AdBannerHolder holder = new AdBannerHolder(row);
        holder.getBannerImage().setImageDrawable(ad.getImageDrawable(context));
        // The click goes on the holder's foreground view, and openAdLink ignores an empty link.
        holder.getForeground().setOnClickListener(v -> openAdLink(context, ad.getLink()));
        return row;
    }

    private View createAdManagerRow(Context context) {
        // Built as a ListCell with its header off, so getView's ListCell check recognises the row
        // when it is recycled.
        final ListCell cell = new ListCell(context);
        cell.setHeaderEnabled(false);
        // The container is set visible in onAdLoaded once a banner arrives.
        final LinearLayout container = cell.getAdViewContainer();
        final AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdSizes(AdSize.BANNER);
        // The unit id depends on getAdScreen, so a subclass that overrides it gets its own unit.
        adView.setAdUnitId(AdPlacementHelper.INSTANCE.getAdTitle(context, getAdScreen()));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.addView(adView);

        final AdManagerAdRequest.Builder request = new AdManagerAdRequest.Builder();
        // The publisher provided id is read from a text entry; when it is null or empty, the
        // request goes out without one.
        final String ppid = TextManager.getInstance(context).getText(501303);
        if (!TextUtils.isEmpty(ppid)) {
            request.setPublisherProvidedId(ppid);
        }
        // Loading starts as soon as the row is built, with one request per newly created row;
        // recycled rows are not loaded again.
        adView.loadAd(request.build());
        return cell;
    }

    private static void openAdLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Links the app can handle itself become an internal intent, and any other link opens with
        // ACTION_VIEW; a null intent starts nothing.
        final Intent intent = InternalLinkUtils.isInternalLinkSupported(context, link)
                ? InternalLinkUtils.resolveInternalLink(context, link)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
