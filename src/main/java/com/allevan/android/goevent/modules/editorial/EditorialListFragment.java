/*
 * Builds a list of editorial pages from a comma-separated setting chosen by the list id in the
 * fragment's arguments, and opens the tapped page in a WebContentFragment. The parsed ids are held
 * by an ArrayAdapter whose cells show each id's text as their title. When no id survives parsing,
 * the list is hidden and an empty state is shown in its place.
 */
package com.allevan.android.goevent.modules.editorial;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.web.WebContentFragment;
import com.allevan.android.goevent.goframework.widget.ListCell;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of editorial pages (the "htmllist/<id>" and "infos" links): the setting "editorial_list_<id>" holds the ids of
 * its pages, each a text whose plain form is the title and whose HTML form is the page, opened in a web content screen.
 */
public class EditorialListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String ARGS_LIST_ID = "com.allevan.android.goevent.extra.LIST_ID";

    private EditorialListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.go_list_with_state, container, false);

        // With no arguments or no list id the list number is 1, so the setting read is
        // "editorial_list_1".
        int listId = getArguments() != null ? getArguments().getInt(ARGS_LIST_ID, 1) : 1;
        List<Integer> pages = new ArrayList<>();
        String ids = ConfigManager.getInstance(getContext()).getString("editorial_list_" + listId);
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                // Only trimmed entries made entirely of digits are kept, in order: "12, 7,abc,,3"
                // gives [12, 7, 3].
                if (id.trim().matches("[0-9]+")) {
                    pages.add(Integer.parseInt(id.trim()));
                }
            }
        }
        // The adapter is kept in a field because onItemClick reads the tapped page back from it.
        adapter = new EditorialListAdapter(getActivity(), pages);

        ListView list = root.findViewById(android.R.id.list);
        ThemeDrawables.getInstance(getContext()).removeDivider(list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The empty state covers both a missing setting and a setting with no valid id.
        if (pages.isEmpty()) {
            list.setVisibility(View.GONE);
            StatefulView statefulView = root.findViewById(R.id.stateful_view);
            statefulView.setEmptyTitle(TextManager.getInstance(getContext()).getText(50715));
            statefulView.setEmptyImageResource("design_general_empty");
            statefulView.setState(667);
            statefulView.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The page id is passed under WebContentFragment.ARGS_ID; a null item opens nothing.
        Integer page = adapter.getItem(position);
        if (page != null) {
            Bundle arguments = new Bundle();
            arguments.putInt(WebContentFragment.ARGS_ID, page);
            startFragment(this, WebContentFragment.class, arguments);
        }
    }

    private static class EditorialListAdapter extends ArrayAdapter<Integer> {
        EditorialListAdapter(Context context, List<Integer> pages) {
            // Resource 0 is never inflated, since getView builds its own ListCell.
            super(context, 0, pages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and only its title is set again.
            ListCell root = (ListCell) convertView;
            if (root == null) {
                root = new ListCell(getContext());
            }
            root.setTitle(TextManager.getInstance(getContext()).getText(getItem(position)));
            return root;
        }
    }
}
