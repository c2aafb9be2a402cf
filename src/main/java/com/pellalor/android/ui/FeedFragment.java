/*
 * Holds the feed's ViewPager along with the page index requested for it. currentItem outlives the
 * view: onDestroyView saves the pager's page and onViewCreated restores it. setCurrentItem may be
 * called before the view exists, in which case it only records the index. The search and new-post
 * menu items open their activities with a slide transition.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pellalor.android.R;

/**
 * The feed: Trending, New and Following pages in a pager. The pages inflate menu_explore; its
 * items are handled here.
 */
public class FeedFragment extends Fragment {

    private ViewPager pager;

    /**
     * Page to show; kept until the pager exists.
     */
    private int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onOptionsItemSelected is never called for this fragment's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The feed is also shown by screens other than MainActivity (after a sign out).
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getActivity().getTitle().toString());
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = (ViewPager) view.findViewById(R.id.vp_feed);
        // Uses the child fragment manager, so the page fragments belong to this fragment and are
        // removed along with it; a new adapter is made every time the view is recreated.
        pager.setAdapter(new FeedPagerAdapter(getResources(), getChildFragmentManager()));
        // Restores the page saved in onDestroyView or set before the view existed; on first
        // creation this is 0.
        pager.setCurrentItem(currentItem);
    }

    @Override
    public void onDestroyView() {
        currentItem = pager.getCurrentItem();
        // Cleared so that setCurrentItem no longer touches a detached pager.
        pager = null;

        super.onDestroyView();
    }

    /**
     * Show the given page (0 trending, 1 new, 2 following), now or once the view exists.
     */
    public void setCurrentItem(int item) {
        currentItem = item;
        if (pager != null) {
            pager.setCurrentItem(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_search:
            startActivity(new Intent(getActivity(), SearchActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        case R.id.action_add_post:
            startActivity(new Intent(getActivity(), AddPostMenuActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
