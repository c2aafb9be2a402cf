package com.pellalor.android.ui;

/**
 * Common interface for a generic list item
 *
 */
public interface GenericListItem {

	/** true if item is actually a section item, false otherwise */
	public boolean isSection();

}
