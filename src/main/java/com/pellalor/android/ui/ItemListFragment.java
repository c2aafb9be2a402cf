/*
 * Drives a list screen through loader 0. onActivityCreated starts the loader, and refresh restarts
 * it with an emptied items list. onLoadFinished stores the data, hands it to the wrapped
 * SingleTypeAdapter and leaves the progress state; a failed ThrowableLoader instead keeps the old
 * items and shows a toast. The progress bar, empty text and list share one slot, and setListShown
 * picks among them from listShown, items and shouldNotHideList. Subclasses supply the adapter and
 * the error text, and may add headers in configureList.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.pellalor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for a list filled by loader 0, with pull to refresh, an empty text and a
 * progress state.
 *
 * @param <E> type of the listed items
 */
public abstract class ItemListFragment<E> extends Fragment
        implements LoaderManager.LoaderCallbacks<List<E>> {

    /**
     * Items shown; loaders read it to know which page to fetch next.
     */
    protected List<E> items = new ArrayList<E>();

    protected ListView listView;

    protected SwipeRefreshLayout swipeContainer;

    /**
     * When true the list stays visible while loading and when empty (e.g. to keep a header).
     */
    protected boolean shouldNotHideList;

    private TextView emptyView;

    private ProgressBar progressBar;

    /**
     * Whether the loaded state (list or empty text) is shown rather than the progress state.
     */
    private boolean listShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets subclasses add menu items (the feed pages inflate theirs).
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset because a recreated view starts in the progress state, even if the fragment
        // outlived its old view.
        listShown = false;
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the raw position, which counts any added headers too.
                onListItemClick((ListView) parent, view, position, id);
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The adapter is set before configureList so subclasses can add headers to it there.
        setListAdapter(new HeaderFooterListAdapter<SingleTypeAdapter<E>>(createAdapter(items)));
        configureList(getActivity(), listView);

        // Shows progress and hides the list until data arrives; there is no animation on the first
        // layout.
        setListShown(listShown, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items kept from an earlier view mean the data is already here, so the list shows at once
        // instead of the progress bar.
        if (!items.isEmpty()) {
            setListShown(true, false);
        }

        // initLoader reuses an existing loader 0 and, if that loader already has data, delivers it
        // again to onLoadFinished instead of loading anew.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Configure the list view once it is found; subclasses call super first.
     */
    protected void configureList(Activity activity, ListView listView) {
    }

    /**
     * Create the adapter showing the given items.
     */
    protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

    /**
     * @return the string resource shown when loading failed with the exception
     */
    protected abstract int getErrorMessage(Exception exception);

    /**
     * Drop the items and load the first page again.
     */
    protected void refresh() {
        items = new ArrayList<E>();
        // restartLoader discards loader 0's current work and starts a new load that reports to
        // this callback.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
        if (swipeContainer != null) {
            // Ends the pull-to-refresh spinner on both success and failure.
            swipeContainer.setRefreshing(false);
        }

        Exception exception = null;
        // Only a ThrowableLoader carries an error; results from other loaders are treated as
        // successful.
        if (loader instanceof ThrowableLoader) {
            exception = ((ThrowableLoader<List<E>>) loader).clearException();
        }
        if (exception != null) {
            Toaster.showLong(getActivity(), getErrorMessage(exception));
            // Leaves the progress state and shows the previous items, or the empty text if there
            // are none; the list is animated in only when the fragment is resumed.
            setListShown(true, isResumed());
            return;
        }

        items = data;
        // The adapter is reached through the HeaderFooterListAdapter, whose observer relay makes
        // the list redraw after setItems.
        getListAdapter().getWrappedAdapter().setItems(items);
        setListShown(true, isResumed());
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    protected void setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
    }

    @SuppressWarnings("unchecked")
    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
        if (listView == null) {
            // Null before onViewCreated has found the list view.
            return null;
        }
        return (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter();
    }

    protected void setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Show the list (or the empty text when there are no items) or, when not shown, the
     * progress state.
     */
    protected void setListShown(boolean shown, boolean animate) {
        if (listView == null) {
            return;
        }
        // Animates only on a real change, such as progress to list after a load, and not when an
        // already shown list is shown again.
        boolean fade = animate && shown != listShown;
        listShown = shown;

        View visible;
        if (!shown) {
            visible = progressBar;
        } else if (items.isEmpty() && !shouldNotHideList) {
            visible = emptyView;
        } else {
            visible = listView;
        }

        progressBar.setVisibility(visible == progressBar ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible == emptyView ? View.VISIBLE : View.GONE);
        // shouldNotHideList keeps the list visible even while loading, so the list and the
        // progress bar can both be visible.
        listView.setVisibility(visible == listView || shouldNotHideList
                ? View.VISIBLE : View.GONE);
        if (fade) {
            visible.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_in));
        }
    }
}
