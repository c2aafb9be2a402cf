/*
 * Runs once when the process starts: it records the application instance, opens the ActiveAndroid
 * store for User and Post, and builds the Dagger object graph from RootModule that Injector later
 * uses for every screen. Analytics trackers are made lazily, one per TrackerName, and cached in a
 * map for the life of the process.
 */
package com.pellalor.android;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.RootModule;

import java.util.HashMap;

import dagger.ObjectGraph;

/**
 * Sets up the local store and the object graph when the process starts.
 */
public class PellalorApplication extends Application {
    /**
     * A placeholder property id: no analytics property is configured for this build.
     */
    private static final String TRACKING_ID = "UA-0-0";

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Null until onCreate runs; Injector reads it through getInstance.
     */
    private static PellalorApplication instance;

    ObjectGraph objectGraph;

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static PellalorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the store and graph are built, so getInstance already returns this object to
        // anything run from here on, the injection below included.
        instance = this;

        ActiveAndroid.initialize(this, User.class, Post.class);

        objectGraph = ObjectGraph.create(new RootModule());
        objectGraph.inject(this);
    }

    /**
     * Synchronized so two threads asking for the same name at once share one tracker instead of
     * each making and storing its own.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        Tracker tracker = trackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
            trackers.put(trackerName, tracker);
        }
        return tracker;
    }
}
