package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.filter.Filter;
import com.allevan.android.goevent.goframework.filter.FilterPickerButton;
import com.allevan.android.goevent.goframework.filter.FilterPickerFragment;
import com.allevan.android.goevent.goframework.list.BinarySearchCursorIndex;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.provider.SortedCursorLoader;
import com.allevan.android.goevent.goframework.tag.AbstractTagFilter;
import com.allevan.android.goevent.goframework.tag.TaggableFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.android.goevent.root.mobile.menubar.MenuBarHost;

import fm.golive.copenhellf6afdf3d.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List fragment with one tag filter in the menu bar, an optional sort order bar and an optional
 * search header. Filters, sort order and selected tag are kept through a retained instance and the
 * saved state.
 */
public abstract class FilterListFragment extends BaseFragment implements AdapterView.OnItemClickListener, GOSortOrderView.SortOrderChangeListener {

    // MEMBERS //////////////////////////////////////

    private AbstractTagFilter mTagManager;
    /**
     * Last filter returned by the picker. Once set, the button reopens this filter instead of the
     * one it was built for.
     */
    private Filter mSelectedFilter;
    protected List<Filter> filters;
    private boolean mSearchEnabled;
    private GOSortOrderView.SortOrderItem mSortOrder = null;

    protected GOSortOrderView sortOrderView;

    protected ListView listView;

    protected StatefulView statefulView;

    protected FilterPickerButton filterButton;

    protected SortedCursorLoader provider;
    protected BaseAdapter adapter;
    protected String mEmptyTitle;
    protected AdManagerAdView mAdView;
    protected TagManager.Tag selectedTag = null;
    /**
     * Set only in onCreate when a saved state exists. buildFilters then keeps the restored filters
     * instead of rebuilding them.
     */
    protected Boolean stateRestored = false;
    /**
     * Stays true until updateList runs. While true, updateViewState shows loading whatever the
     * data.
     */
    protected boolean loading = true;

    // ABSTRACT METHODS /////////////////////////////

    protected abstract void onFilterChanged();
    protected abstract GOSortOrderView.SortOrderItem[] getSortOrders(Context context);
    protected abstract AbstractTagFilter createTagManager(Context context, AbstractTagFilter.OnTagsChangedListener changedListener);

    // METHODS //////////////////////////////////////

    protected int getLayoutId(){
        return R.layout.go_list_with_filter;
    }
    /**
     * Called when the filter button is to be created.
     *
     * @param filter the filter to build the button for.
     */
    protected void setupFilterButton(final Filter filter) {
        // Shows the selected item's name, or the filter key while nothing is selected.
        filterButton.setText(filter.getSelected() == null ? filter.getKey() : filter.getSelected().getName());
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedFilter != null) {
                    openFilterDialog(mSelectedFilter);
                } else {
                    openFilterDialog(filter);
                }
            }
        });

        getMenuBar().setCenterView(filterButton);
        setDisplayDefaultLogoInMenubar(false);
    }

    /**
     * Update the fragment filter button when this fragment is the current one and has a single filter.
     */
    protected void updateFilterButton() {
        // Only the fragment currently in R.id.fragment may take over the menu bar. The button is
        // shown only when there is exactly one filter.
        if (getMenuBar() != null && getFragmentManager().findFragmentById(R.id.fragment) == this) {
            if (filters != null && filters.size() == 1) {
                setupFilterButton(filters.get(0));
            }
        }
    }

    /**
     * isNoFilter matters only in the empty state, where it hides the top bar.
     */
    protected void updateViewState(View vgroup, boolean isEmpty, boolean isNoFilter) {
        if (loading) {
            // While loading, both the list and the sort bar are hidden.
            statefulView.setState(669);
            statefulView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            sortOrderView.setVisibility(View.GONE);
        } else {
            if (isEmpty) {
                statefulView.setState(667);
                statefulView.setVisibility(View.VISIBLE);
                vgroup.findViewById(R.id.top_bar_view).setVisibility(isNoFilter ? View.GONE : View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                sortOrderView.setVisibility(sortOrderView.getSortOrderCount() > 0 ? View.VISIBLE : View.GONE);
                statefulView.setVisibility(View.GONE);
                vgroup.findViewById(R.id.top_bar_view).setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected GOSortOrderView.SortOrderItem getSortOrder2() {
        return mSortOrder;
    }

    protected AbstractTagFilter getTagManager() {
        return mTagManager;
    }

    /**
     * Called to initialize the tag manager and the subscription to tag changes.
     *
     * @param context the context that should be used for tag picking.
     * @param changedListener the on tags changed listener that should be used to perform UI actions when the tags are available.
     */
    protected void initTagManager(Context context, AbstractTagFilter.OnTagsChangedListener changedListener) {
        // The tag manager is created once. If createTagManager returns null, the listener is still
        // called with null so filters can be built.
        if (mTagManager == null) {
            mTagManager = createTagManager(context, changedListener);
            // Reapplies a tag restored from saved state to the new manager.
            if (mTagManager != null && selectedTag != null) {
                mTagManager.setSelectedTag(selectedTag);
            }

            if (mTagManager == null) {
                changedListener.onTagsChanged(null);
            }
        } else {
            // the tag manager is already set, so notify the listener directly.
            changedListener.onTagsChanged(mTagManager);
        }
    }

    protected void setupList(View view, AbstractTagFilter tagmanager, ListAdapter adapter, boolean searchEnabled) {
        // A tag manager that already exists takes precedence over the one passed in.
        if (mTagManager == null) {
            mTagManager = tagmanager;
        }

        GOSortOrderView.SortOrderItem[] items = getSortOrders(getContext());

        mSearchEnabled = searchEnabled;

        // With more than one order, the sort bar is shown and the provider is given the order and
        // run. With exactly one order, it is adopted through onSortOrderChanged unless it is
        // already the same object. Otherwise the provider only gets an order when it has none.
        if (items != null && items.length > 1) {
            sortOrderView.setSortOrderItems(items);
            sortOrderView.setSortOrderChangeListener(this);

            // An order restored from saved state is kept; the first item is used only when there
            // is none.
            if (mSortOrder == null) {
                mSortOrder = items[0];
            }

            if (provider != null) {
                provider.setSortOrder(mSortOrder);
                provider.run();
            }

            sortOrderView.setSelectedSortOrder(mSortOrder);
        } else if (items != null && items.length > 0 && (mSortOrder == null || mSortOrder != items[0])) {
            onSortOrderChanged(items[0]);
        } else if (provider != null && provider.getSortOrder() == null) {
            provider.setSortOrder(mSortOrder);
        }

        // The header count check stops a second search header when setupList runs again on the
        // same ListView.
        if (mSearchEnabled && listView.getHeaderViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) view.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View header = inflater.inflate(R.layout.go_search_list_header, listView, false);
            TextView title = (TextView) header.findViewById(R.id.search_container_text);
            ThemeDrawables theme = ThemeDrawables.getInstance(getContext());
            ViewUtils.setBackground(title, ThemeDrawables
                    .getInstance(view.getContext()).createColorStateDrawable(
                            theme.getColorValue("searchcontainer_background"),
                            theme.withAlphaByName("searchcontainer_background_pressed", 0.5f),
                            theme.withAlphaByName("searchcontainer_background_pressed", 0.5f),
                            theme.withAlphaByName("searchcontainer_text", 0.9f),
                            R.dimen.button_radius_size));
            title.setTextColor(theme.getColorValue("searchcontainer_text"));
            title.setText(TextManager.getInstance(view.getContext()).getText(51100));
            title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    new AutocolorDrawable(view
                            .getContext(), "gd_action_bar_search",
                            "searchcontainer_text",
                            "searchcontainer_text"),
                    null);

            // The header is selectable and counts as position 0, so item positions seen by the
            // click listener are shifted by one.
            listView.addHeaderView(header, null, true);
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        updateFilterButton();
    }

    /**
     * Opens the filter dialog.
     *
     * @param filter the filter to be used to build the dialog.
     */
    protected void openFilterDialog(Filter filter) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST", filter);
        // A disabled filter opens the picker without the color view.
        arguments.putBoolean("com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW", !filter.getEnabled());
        Intent intent = DeepLinkRouter.createFragmentIntentWithArgs(getContext(), FilterPickerFragment.class, arguments);
        intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true);
        // Request code 99 must match the check in handleFilterResult.
        startActivityForResult(intent, 99);
    }

    /**
     * Updates the filter list with the result of an activity in the case of a filter result.
     *
     * @param requestCode the request code that was sent to the activity request.
     * @param resultCode the result code.
     * @param data the data returned by the activity.
     */
    public void handleFilterResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not looked at. Any return with data under code 99 replaces the first
        // filter.
        if (requestCode == 99 && data != null) {
            // Expects filters to hold at least one entry and mTagManager to be set. The picked
            // item must be a TagManager.Tag or null.
            filters.set(0, (Filter) data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST"));
            TagManager.Tag tag = (TagManager.Tag) filters.get(0).getSelected();
            mTagManager.setSelectedTag(tag);
            selectedTag = tag;
            onFilterChanged();

            if (filterButton != null) {
                filterButton.setText(tag != null ? tag.getName() : filters.get(0).getKey());
            }
            // Stored so that the next button click reopens the picker with this result.
            mSelectedFilter = (Filter) data.getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
        }
    }

    public void resetMenuBar2() {
        if (this.getActivity() instanceof MenuBarHost) {
            ((MenuBarHost) this.getActivity()).resetMenuBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater
                .inflate(getLayoutId(), container, false);

        listView = (ListView) fragmentView
                .findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        statefulView = (StatefulView) fragmentView.findViewById(R.id.stateful_view);

        ThemeDrawables theme = ThemeDrawables.getInstance(fragmentView.getContext());
        theme.removeDivider(listView);

        // Created in code, not from the layout. setupFilterButton places it in the menu bar.
        filterButton = new FilterPickerButton(getContext(), "menubar_global");

        sortOrderView = (GOSortOrderView) fragmentView.findViewById(R.id.sort_view);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetMenuBar2();
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        updateFilterButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFilterResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEmptyTitle = TextManager.getInstance(getContext()).getText(50712);

        // With retain instance set, onCreate is skipped on configuration changes. The restore
        // below therefore runs only when the fragment is created anew.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // Any of these reads may be null if the saved value was null.
            filters = (List<Filter>) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTERS");
            mSortOrder = ((GOSortOrderView.SortOrderItem) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_SORT_ORDER"));
            selectedTag = (TagManager.Tag) savedInstanceState.getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_TAG");
            stateRestored = true;
        }

        mAdView = null;
    }

    /**
     * Sets the default title to be used.
     *
     * @param empty the default title to be used.
     */
    protected void setEmptyTitle(String empty) {
        mEmptyTitle = empty;
    }


    protected void onListReady() {

    }
    /**
     * Updates the list with the new data. Sets the adapter and position on the list. Unless the specified flag is true, the empty title is replaced with a default message.
     *
     * @param root the view which defines the layout.
     * @param data the data that is returned from the cursor.
     * @param adapter the adapter that will be called.
     * @param pos the new position within the data set.
     * @param hasDescription whether this data has a description entry.
     */
    protected void updateList(View root, Object data, ListAdapter adapter, int pos, boolean hasDescription) {
        // Cleared even when root is null, so later view state updates stop showing loading.
        loading = false;

        if (root == null) {
            return;
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
            onListReady();
        }

        TextManager textManager = TextManager.getInstance(root.getContext());
        // Reset to mEmptyTitle on every call before the overrides below.
        statefulView.setEmptyTitle(mEmptyTitle);

        boolean emptyData = true;
        if (data != null) {
            // Without a description, text 50709 is used for data that is present and 50704 for
            // null data.
            if (!hasDescription) {
                statefulView.setEmptyTitle(textManager.getText(50709));
            }

            if (adapter != null) {
                // The position is applied only when this call sets an adapter.
                listView.setSelection(pos);
            }

            if(data instanceof Cursor) {
                // moveToFirst returns false when there are no rows. As a side effect it moves the
                // cursor to the first row.
                emptyData = !((Cursor) data).moveToFirst();
            } else if(data instanceof List<?>) {
                emptyData = ((List)data).size() == 0;
            } else {
                // Any other non-null object counts as non-empty.
                emptyData = false;
            }
        } else {
            if (!hasDescription) {
                statefulView.setEmptyTitle(textManager.getText(50704));
            }
        }

        // hasDescription is passed as isNoFilter, so when it is true an empty list also hides the
        // top bar.
        updateViewState(root, emptyData, hasDescription);
    }

    /**
     * Shows the list and updates it with the specified cursor and cursor adapter. Automatically moves the selection to the cursor position.
     *
     * @param root the root view.
     * @param data the data returned from the cursor.
     * @param adapter the adapter that will back up the list.
     * @param searchIndex the current position.
     */
    protected void showList(View root, Object data, ListAdapter adapter, BinarySearchCursorIndex<?> searchIndex) {
        showListAtPosition(root, data, adapter, searchIndex, true);
    }

    @Override
    public void onSortOrderChanged(GOSortOrderView.SortOrderItem item) {
        mSortOrder = item;
    }

    protected void showListAtPosition(View root, Object data, ListAdapter adapter, BinarySearchCursorIndex<?> searchIndex, boolean hasDescription) {
        int pos = 0;
        // findPosition is called up to three times, so it must return the same value on each call.
        if(adapter != null && searchIndex != null) {
            // -2 and -1 mark a missing position; keep the first row then.
            if(searchIndex.findPosition() != -2 &&
                    searchIndex.findPosition() != -1) {
                pos = searchIndex.findPosition();
            }
        }
        updateList(root, data, adapter, pos, hasDescription);
    }

    /**
     * Updates the list state with the specified data without setting an adapter.
     *
     * @param root the root view.
     * @param data the data returned from the cursor.
     * @param searchIndex the current position.
     */
    protected void showEmptyList(View root, Object data, BinarySearchCursorIndex<?> searchIndex) {
        // With a null adapter the position stays 0 and the list's current adapter is left in
        // place.
        showListAtPosition(root, data, null, searchIndex, true);
    }

    /**
     * Updates the list state with the specified data without setting an adapter.
     *
     * @param root the root view.
     * @param data the data returned from the cursor.
     * @param searchIndex the current position.
     * @param hasDescription whether this data has a description entry.
     */
    protected void showListWithFlag(View root, Object data, BinarySearchCursorIndex<?> searchIndex, boolean hasDescription) {
        showListAtPosition(root, data, null, searchIndex, hasDescription);
    }

    protected void buildFilters(TaggableFilter categories, View root) {
        // After a restore, the saved filters are kept, but the tag formatter below is still
        // updated.
        if (!stateRestored) {
            filters = new ArrayList<>();

            List<TagManager.Tag> tags = categories != null ? categories.getTags() : null;

            // only show the filter when there are more than two tags
            if (tags != null && tags.size() > 2) {
                Filter filter = new Filter(categories.getTitle(getContext()), TextManager.getInstance(getContext()).getText(51302), tags);
                if (selectedTag != null) {
                    filter.setSelected(selectedTag);
                }

                filters.add(filter);
            }
        }

        if (provider != null) {
            provider.setTagFormatter(categories);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires filters to be a Serializable list such as ArrayList, or null.
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_FILTERS", (Serializable) filters);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_SORT_ORDER", mSortOrder);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_TAG", selectedTag);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In initTagManager this listener runs at once when a manager already exists or when
        // createTagManager returns null.
        initTagManager(getContext(), new AbstractTagFilter.OnTagsChangedListener() {
            @Override
            public void onTagsChanged(final TaggableFilter categories) {
                buildFilters(categories, view);
            }
        });
        TextManager textManager = TextManager.getInstance(getContext());
        statefulView.setEmptyTitle(textManager.getText(50712));
        statefulView.setErrorTitle(textManager.getText(112));
        statefulView.setLoadingText(textManager.getText(110));

        statefulView.setImageResources("design_general_empty");
        // Starts in the loading state, because loading stays true until updateList runs.
        updateViewState(view, true, true);
    }
}
