/*
 * Returning true from isSection selects the heading layout in GenericListAdapter and disables the
 * row.
 */
package com.pellalor.android.ui;

/**
 * A heading row of a GenericListAdapter; it cannot be clicked.
 */
public class GenericListSectionItem implements GenericListItem {

	private final String title;

	public GenericListSectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
