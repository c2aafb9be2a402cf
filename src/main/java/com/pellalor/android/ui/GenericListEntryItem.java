/*
 * Entry row data: because isSection returns false, GenericListAdapter shows it with the entry
 * layout and enables clicks on it.
 */
package com.pellalor.android.ui;

/**
 * A clickable row of a GenericListAdapter, shown by its title; the subtitle is kept but not shown.
 */
public class GenericListEntryItem implements GenericListItem {

	private final String title;
	private final String subtitle;

	public GenericListEntryItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return false;
	}

}
