/*
 * Fills the drawer's list from the nav_drawer_labels array and forwards taps by position. setUp
 * must run before any row is tapped, because onItemClick closes the drawer through mDrawerLayout
 * and containerView, which only setUp assigns. The listener is optional and may be set at any
 * time.
 */
package com.telbeRix.securetextmessage.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telbeRix.securetextmessage.R;

/**
 * The home screen's navigation drawer: rows 0 apps, 1 settings, 2 theme, 3 more games, 4 about.
 * A tap reports its position to the listener and closes the drawer.
 */
public class FragmentDrawer extends Fragment implements AdapterView.OnItemClickListener {
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView mListViewDrawer = (ListView) layout.findViewById(R.id.drawerList);
        mListViewDrawer.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        mListViewDrawer.setOnItemClickListener(this);
        return layout;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * The toolbar's navigation button opens the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The drawer's own view is looked up in the host activity by id; opening and closing act
        // on it.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer on the view found in setUp.
                mDrawerLayout.openDrawer(containerView);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap only closes the drawer.
        if (drawerListener != null) {
            drawerListener.onDrawerItemSelected(view, position);
        }
        // Needs setUp to have run, since both fields start null.
        mDrawerLayout.closeDrawer(containerView);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
