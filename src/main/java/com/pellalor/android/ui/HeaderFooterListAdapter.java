/*
 * Maps each list position to either a header view or a row of the wrapped adapter. Positions below
 * headers.size() are headers, and the rest are shifted down by that count. For example, with 2
 * headers and 5 wrapped rows, getCount is 7 and position 4 reads wrapped row 2. Change notices
 * from the wrapped adapter are forwarded, and adding or clearing headers also notifies, so a list
 * holding this adapter lays itself out again.
 */
package com.pellalor.android.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that shows fixed header views above the rows of a wrapped adapter. Headers can
 * be added and cleared after the adapter is set on a list.
 *
 * @param <E> type of the wrapped adapter
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends BaseAdapter {

    private final E wrapped;

    private final List<View> headers = new ArrayList<View>();

    public HeaderFooterListAdapter(E wrapped) {
        this.wrapped = wrapped;
        // Without this relay, a list bound to this adapter would not see changes made to the
        // wrapped adapter.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * @return the adapter whose rows follow the headers
     */
    public E getWrappedAdapter() {
        return wrapped;
    }

    public HeaderFooterListAdapter<E> addHeader(View view) {
        headers.add(view);
        notifyDataSetChanged();
        return this;
    }

    public HeaderFooterListAdapter<E> clearHeaders() {
        headers.clear();
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return headers.size() + wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Headers have no item and have id -1, so click handlers must check the position, or check
        // for null, before using either value.
        if (position < headers.size()) {
            return null;
        }
        return wrapped.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            return -1;
        }
        return wrapped.getItemId(position - headers.size());
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        // Headers add no view type of their own, because they report ITEM_VIEW_TYPE_IGNORE.
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header views are never recycled into rows.
        if (position < headers.size()) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        return wrapped.getView(position - headers.size(), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Any header makes this false, since headers are disabled; the list then checks isEnabled
        // for each position.
        return headers.isEmpty() && wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        if (position < headers.size()) {
            return false;
        }
        return wrapped.isEnabled(position - headers.size());
    }
}
