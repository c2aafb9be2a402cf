/*
 * An immutable carrier of one drawer index; nothing in it checks the index against the size of the
 * list.
 */
package com.pellalor.android.events;

/**
 * Posted on the bus when an entry of the navigation drawer is tapped. The position is the
 * entry's index in the drawer list.
 */
public class NavItemSelectedEvent {

    private final int itemPosition;

    public NavItemSelectedEvent(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
