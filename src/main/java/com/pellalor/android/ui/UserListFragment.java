/*
 * Shared base for user lists on top of ItemListFragment: it injects the service provider for the
 * subclasses' loaders, wraps loaded users in a UserListAdapter, sets the empty and error texts,
 * and turns a row tap into a ProfileActivity start.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;

import java.util.List;

import javax.inject.Inject;

/**
 * A list of users (followers, following, inspired by a post). Subclasses supply the loader; a tap
 * on a row opens that user's profile.
 */
public abstract class UserListFragment extends ItemListFragment<User> {

    @Inject protected PellalorServiceProvider serviceProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclasses never inject, so serviceProvider is filled here.
        Injector.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown when the loader returns no users.
        setEmptyText(R.string.no_users);
    }

    @Override
    protected SingleTypeAdapter<User> createAdapter(List<User> items) {
        return new UserListAdapter(getActivity(), items);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        // Every failure maps to the same message, whatever the exception.
        return R.string.error_loading_users;
    }

    /**
     * Opens the profile of the tapped user by its remote id in the "user" extra.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Cast without a check; the rows come from the UserListAdapter, which holds only users.
        User user = (User) l.getItemAtPosition(position);

        // ProfileActivity gets only the remote id, not the user object.
        startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("user",
                user.getRemoteId()));
        // Slide-left transition, applied to the host activity right after the start.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
