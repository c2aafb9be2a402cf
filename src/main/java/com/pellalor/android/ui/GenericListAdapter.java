/*
 * Adapts a list of GenericListItems owned by the caller. The list is not copied, so later changes
 * appear after notifyDataSetChanged. There are two view types, so a recycled heading view is
 * offered back only for a heading row. That is why getView always finds the matching TextView id
 * in a convertView.
 */
package com.pellalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalor.android.R;

import java.util.ArrayList;

/**
 * Shows GenericListItems: section items as headings that cannot be clicked, entry items as
 * labels.
 */
public class GenericListAdapter extends BaseAdapter {

	/**
	 * These values must stay within 0 to getViewTypeCount() minus 1, because the list view uses
	 * them as indexes.
	 */
	private static final int TYPE_SECTION = 0;
	private static final int TYPE_ENTRY = 1;

	private final LayoutInflater inflater;
	private final ArrayList<GenericListItem> items;

	public GenericListAdapter(Context context, ArrayList<GenericListItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GenericListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSection() ? TYPE_SECTION : TYPE_ENTRY;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each row, so heading rows take no
		// clicks.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GenericListItem item = getItem(position);
		View view = convertView;

		if (item.isSection()) {
			if (view == null) {
				view = inflater.inflate(R.layout.generic_list_section_item, parent, false);
			}
			((TextView) view.findViewById(R.id.tv_generic_list_section_title))
					.setText(((GenericListSectionItem) item).getTitle());
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.generic_list_entry_item, parent, false);
			}
			((TextView) view.findViewById(R.id.tv_generic_list_entry_title))
					.setText(((GenericListEntryItem) item).getTitle());
		}

		return view;
	}

}
