/*
 * Lists the active map locations, sorted by their order value, as rows with a title and thumbnail,
 * and opens the tapped map through the deep-link router. onCreateView reads the map list from
 * MapManager, drops inactive entries, sorts the rest and hands them to a private ArrayAdapter that
 * builds ListCell rows. When no active map remains, the list is hidden and an empty state is shown
 * instead. The fragment registers itself as a MapManager listener only in the non-empty case.
 */
package com.allevan.android.goevent.modules.base.maplist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.map.model.MapLocation;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
                                                             MapManager.MapChangeListener {

    private MapListAdapter adapter;
    private Handler uiHandler = new Handler();

    @Override
    public MetricsEvent getViewMetric() {
        return MetricsEvent.MapMetrics.createListScreenView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes, but
        // onCreateView still rebuilds the list and adapter each time the view is created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.go_list_with_state, container, false);

        List<MapLocation> maps = MapManager.getInstance(getContext()).getMapList();
        // Collects only the entries whose getActive() is true, so inactive maps never reach the
        // adapter or its positions.
        List<MapLocation> mapsWithoutHiddenMap = new ArrayList<>();

        for (MapLocation map: maps) {
            if(map.getActive()) {
                mapsWithoutHiddenMap.add(map);
            }
        }

        Collections.sort(mapsWithoutHiddenMap, new Comparator<MapLocation>() {
            @Override
            public int compare(MapLocation mapLocation, MapLocation t1) {
                // Sorts ascending by order: for orders 3 and 1 the result is 2, which is positive,
                // so the map with order 1 comes first.
                return mapLocation.getOrder() - t1.getOrder();
            }
        });
        adapter = new MapListAdapter(getActivity(), mapsWithoutHiddenMap);

        ListView mapsList = root.findViewById(android.R.id.list);
        ThemeDrawables.getInstance(getContext()).removeDivider(mapsList);
        mapsList.setAdapter(adapter);
        mapsList.setOnItemClickListener(this);

        // With no active maps, the ListView is hidden and the StatefulView takes its place,
        // showing an empty-state title and image.
        if(mapsWithoutHiddenMap.size() == 0) {
            mapsList.setVisibility(View.GONE);
            StatefulView statefulView = root.findViewById(R.id.stateful_view);
            statefulView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50715));
            statefulView.setEmptyImageResource("design_general_empty");
            statefulView.setState(667);
            statefulView.setVisibility(View.VISIBLE);
        }
        else {
            // The listener is added only when there is something listed, so an empty screen never
            // registers with MapManager.
            MapManager.getInstance(getContext()).addListener(this);
        }
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the filtered, sorted list, not MapManager's raw list.
        MapLocation item = adapter.getItem(position);
        if (item != null) {
            // The router takes the map id as a string and returns the target fragment class along
            // with an arguments bundle.
            DeepLinkRouter.LinkDestination linkDestination = DeepLinkRouter.resolveMapDestination(
                    getContext(), String.valueOf(item.getId()));

            // This flag is added to the router's own bundle before it is passed to startFragment,
            // so the opened map screen gets it.
            linkDestination.arguments.putBoolean("com.allevan.android.goevent.fragment.ARGS_NO_TRANSITION_ANIMATION", true);
            startFragment(this, linkDestination.getTargetClass(), linkDestination.arguments);
        }
    }

    private static class MapListAdapter extends ArrayAdapter<MapLocation> {
        public MapListAdapter(Context context,
                              List<MapLocation> objects) {
            // Resource id 0 is passed because getView builds every row itself and never asks
            // ArrayAdapter to inflate a layout.
            super(context,
                  0,
                  objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            // Recycled rows are reused as ListCell; the Large size is set only when a new cell is
            // created, so reused cells keep it.
            ListCell root = (ListCell) convertView;

            if (root == null) {
                root = new ListCell(context);
                root.setSize(ListCell.CellSize.Large);
            }

            MapLocation map = getItem(position);
            root.setTitle(map.getTitle());
            // Only clickable maps load their own thumbnail. If opening it throws IOException, or
            // the map is not clickable, the row falls back to the default map drawable.
            if (map.getClickable()) {
                // Try-with-resources closes the thumbnail stream after it is decoded.
                try (InputStream inputStream = MapManager.getInstance(context).openThumbnail(context, map.getId())) {
                    root.getImageView().setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } catch (IOException e) {
                    root.getImageView().setImageDrawable(GoImageManager.obtain(context).getCachedDrawable("maps_googlemap_default"));
                }
            }else {
                root.getImageView().setImageDrawable(GoImageManager.obtain(context).getCachedDrawable("maps_googlemap_default"));
            }
            // The scale type is set on every bind, so reused cells are cropped the same way as new
            // ones.
            root.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

            return root;
        }
    }
}
