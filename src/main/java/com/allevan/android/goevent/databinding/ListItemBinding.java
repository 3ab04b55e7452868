/*
 * Binds a list row to a ListItemModel and a ScreenLauncher kept in ListItemBindingBase. Setters
 * mark bits in mDirtyFlags and request a rebind, and executeBindings shows the item's artist
 * image, the artist title and a date range. The first pass after invalidateAll also colours both
 * texts and makes the whole row clickable. A row click opens the screen for the current item's
 * artist id.
 */
package com.allevan.android.goevent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.generated.callback.ViewClickListener;
import com.allevan.android.goevent.goframework.model.ArtistModel;
import com.allevan.android.goevent.goframework.model.ListItemModel;
import com.allevan.android.goevent.goframework.util.TextViewBindings;
import com.allevan.android.goevent.goframework.util.ViewUtils;
import com.allevan.android.goevent.modules.base.schedule.listener.ScreenLauncher;

public class ListItemBinding extends ListItemBindingBase implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 1 item, 2 listener, 4 full rebind. The starting value -1 is replaced by 4 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener mCallback;
    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    private final ImageView mImage;
    @NonNull
    private final TextView mTitleText;
    @NonNull
    private final TextView mSubtitleText;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // A 4-slot array holding the row root, image, title and subtitle at indices 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mImage = (ImageView) bindings[1];
        this.mImage.setTag(null);
        this.mTitleText = (TextView) bindings[2];
        this.mTitleText.setTag(null);
        this.mSubtitleText = (TextView) bindings[3];
        this.mSubtitleText.setTag(null);
        setRootTag(root);
        // Source id 1 is the only one here, so onViewClicked ignores sourceId.
        this.mCallback = new ViewClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Id 26 goes to setItem and 18 to setListener. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (26 == variableId) {
            setItem((ListItemModel) variable);
        }
        else if (18 != variableId) {
            variableSet = false;
        } else {
            setListener((ScreenLauncher) variable);
        }
        return variableSet;
    }

    public void setListener(@Nullable ScreenLauncher listener) {
        this.mListener = listener;
        synchronized (this) {
            // Bit 2 matches no mask in executeBindings, because the launcher is read only at click
            // time.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public void setItem(@Nullable ListItemModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Does nothing when the launcher, the item or the item's artist is null. The artist is fetched
     * again from the current item, not from the last bound one.
     */
    @Override
    public final void onViewClicked(int sourceId, View callbackArg) {
        ListItemModel listItemModel = this.mItem;
        ScreenLauncher screenLauncher = this.mListener;
        boolean listenerNotNull = false;
        boolean listItemModelNotNull = false;
        if (screenLauncher != null) {
            listenerNotNull = true;
        }
        if (listenerNotNull && listItemModel != null) {
            listItemModelNotNull = true;
        }
        if (listItemModelNotNull) {
            ArtistModel artistModel = listItemModel.getArtist();
            if (artistModel != null) {
                screenLauncher.openScreen(artistModel.getId());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String artistModelTitle = null;
        ArtistModel artistModel = null;
        ListItemModel listItemModel = this.mItem;
        // Mask 5 joins the item bit and the full-rebind bit. For example, flags 1 after setItem
        // give j = 1, while flags 2 after setListener give j = 0 and no view is touched.
        long j = dirtyFlags & 5;
        // A null item or a null artist leaves artistModel and the title null, and both are still
        // passed to the views below.
        if (j != 0 && listItemModel != null) {
            artistModel = listItemModel.getArtist();
            if (artistModel != null) {
                artistModelTitle = artistModel.getTitle();
            }
        }
        if ((dirtyFlags & 4L) != 0) {
            // The listener goes on the row root, so a tap anywhere on the row reaches
            // onViewClicked.
            this.mRoot.setOnClickListener(this.mCallback);
            TextViewBindings.setTextColorByName(this.mTitleText, "list_cell_title");
            TextViewBindings.setTextColorByName(this.mSubtitleText, "list_cell_text");
        }
        if (j != 0) {
            ViewUtils.loadArtistImage(this.mImage, artistModel);
            TextViewBindingAdapter.setText(this.mTitleText, artistModelTitle);
            // The subtitle is built from the whole item rather than from its artist, with
            // Boolean.FALSE as the extra argument.
            TextViewBindings.setDateRange(this.mSubtitleText, listItemModel, Boolean.FALSE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean dirty = this.mDirtyFlags != 0L;
            return dirty;
        }
    }

    /**
     * Sets only bit 4, which still matches mask 5, so the first pass binds the item as well.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * No observed fields exist with a local field count of 0, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
