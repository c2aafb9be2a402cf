package com.pellalor.android.ui;

import android.app.Activity;

import com.pellalor.android.core.model.User;

/**
 * Profile post list for the current user
 */
public class MyProfilePostListFragment extends ProfilePostListFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The header is rebuilt every time this page becomes visible.
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            // set up the header when this fragment becomes visible
            setupHeader(getActivity());
        }
    }

    @Override
    public User getUser(Activity a) {
        return User.getCurrentUser(a);
    }


}
