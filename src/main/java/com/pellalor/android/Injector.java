/*
 * Fills a target's @Inject fields from the object graph that PellalorApplication builds, so it
 * works only after PellalorApplication.onCreate has set the instance and created the graph.
 */
package com.pellalor.android;

/**
 * Injects a screen's @Inject fields through the application's object graph.
 */
public final class Injector {
    private Injector() {
    }

    public static void inject(Object target) {
        PellalorApplication.getInstance().objectGraph.inject(target);
    }
}
