/*
 * Builds the drawer's menu as a plain list of four titles and reports taps on the injected Otto
 * bus rather than calling the host. The host calls setUp after its layout exists, which gives the
 * fragment the drawer and its own container view so that a tap can also close the drawer. The
 * checked row follows the last tap.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.events.NavItemSelectedEvent;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * The navigation drawer's list. A tap posts a {@link NavItemSelectedEvent} with the entry's
 * position (0 Feed, 1 Notifications, 2 My Profile, 3 Settings) and closes the drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Filled by Injector.inject in onCreate, so it is set before any tap can reach selectItem.
     */
    @Inject protected Bus bus;

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ListView drawerListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // The order of these strings fixes the positions the events carry, so adding or moving an
        // entry changes the position every later entry posts.
        drawerListView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1,
                new String[] {
                        getString(R.string.nav_feed),
                        getString(R.string.nav_notifications),
                        getString(R.string.nav_my_profile),
                        getString(R.string.nav_settings)
                }));
        // Feed starts marked as chosen, with no event posted for it.
        drawerListView.setItemChecked(0, true);
        return drawerListView;
    }

    /**
     * Called by the host once its layout is set.
     *
     * @param fragmentId id of this fragment's view in the host layout
     * @param drawerLayout the drawer holding it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looked up in the activity, since closeDrawer needs the drawer's child view, not the list
        // inside it.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        drawerListView.setItemChecked(position, true);
        // Before setUp the drawer is null, so a tap still posts the event but closes nothing.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        bus.post(new NavItemSelectedEvent(position));
    }
}
