/*
 * Shows the own-profile screen: it sets the action bar title, inflates a layout with a container,
 * and puts a MyProfilePostListFragment into that container as a child fragment.
 */
package com.pellalor.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalor.android.R;

/**
 * The current user's profile: header and posts, in a {@link MyProfilePostListFragment}.
 */
public class MyProfileFragment extends Fragment {

    /**
     * The host has to be MainActivity; any other activity makes the title cast throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_my_profile));
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skips the add when the child manager already holds a fragment there, such as one
        // restored with the saved state.
        if (getChildFragmentManager().findFragmentById(R.id.my_profile_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.my_profile_container, new MyProfilePostListFragment())
                    .commit();
        }
    }
}
