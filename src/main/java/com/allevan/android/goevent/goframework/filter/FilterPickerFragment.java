/*
 * Reads a serialized filter from the arguments and copies its options, without null entries,
 * sorted by their order. It shows them in a full-screen list whose extra row 0 is labelled with
 * the filter's name. List positions are one ahead of the options list, so both onItemClick and
 * OptionAdapter map position p to options.get(p - 1). The fragment changes the selection on its
 * deserialized filter, returns that filter to the calling activity and finishes it.
 */
package com.allevan.android.goevent.goframework.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Modal list of the options of a {@link Filter} (ARGS_FILTER_LIST). The first row clears the selection; picking a
 * row returns the filter, with its selected option, as the activity result (ARGS_FILTER_LIST). With
 * ARGS_NO_COLOR_VIEW the option icons are left out.
 */
public class FilterPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The same key reads the input filter from the arguments and carries the updated filter in the
     * result intent.
     */
    private static final String ARGS_FILTER_LIST = "com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST";
    private static final String ARGS_NO_COLOR_VIEW = "com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW";

    private Filter filter;
    private boolean noColorView;
    /**
     * Holds only non-null options, in display order; it is filled once in onCreate and read by the
     * adapter and the click handler.
     */
    private final List<FilterOption> options = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments or this key, filter stays null: the list then shows only row 0,
            // and clicks do nothing.
            filter = (Filter) args.getSerializable(ARGS_FILTER_LIST);
            noColorView = args.getBoolean(ARGS_NO_COLOR_VIEW, false);
        }
        if (filter != null && filter.getOptions() != null) {
            options.addAll(filter.getOptions());
            // a null option is the "all" entry the tag filters put first: row 0 stands for it
            options.removeAll(Collections.singleton(null));
            // Sorted by getOrder ascending, and since Collections.sort is stable, options with
            // equal order keep their incoming order.
            Collections.sort(options, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The list is built in code rather than inflated, so it takes the theme's general
        // background colour here.
        listView.setBackgroundColor(ThemeDrawables.getInstance(inflater.getContext()).getColorValue("application_general_background"));
        listView.setAdapter(new OptionAdapter());
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // A click with no filter, or after the fragment has lost its activity, is ignored because
        // there is nothing to return a result to.
        if (filter == null || activity == null) {
            return;
        }
        // Row 0 clears the selection, the others select their option
        filter.setSelected(position == 0 ? null : options.get(position - 1));
        Intent data = new Intent();
        data.putExtra(ARGS_FILTER_LIST, filter);
        // The caller reads the choice from the returned filter's selection, where null means the
        // selection was cleared.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row more than the options, for the clearing entry at position 0.
            return options.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : options.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Row 0 has id -1, and every other row uses its option's id.
            return position == 0 ? -1 : options.get(position - 1).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled view is reused only when it is a ListCell; otherwise a new cell is
            // created.
            ListCell cell = convertView instanceof ListCell ? (ListCell) convertView : new ListCell(context);
            FilterOption option = (FilterOption) getItem(position);
            FilterOption selected = filter != null ? filter.getSelected() : null;

            if (option == null) {
                // Row 0 shows the filter's label and no icon.
                cell.setTitle(filter != null ? filter.getLabel() : null);
                cell.hideImage();
            } else {
                cell.setTitle(option.getName());
                if (noColorView) {
                    cell.hideImage();
                } else {
                    cell.getImageView().setImageDrawable(option.loadIcon(context));
                }
            }
            // Row 0 is marked when nothing is selected, and an option row when the selected option
            // has the same id, so a deserialized copy still matches; for example, a selected id of
            // 7 marks only the row whose option id is 7.
            cell.setSelected(option == null ? selected == null : selected != null && selected.getId() == option.getId());
            return cell;
        }
    }
}
