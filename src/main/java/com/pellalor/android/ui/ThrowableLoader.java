package com.pellalor.android.ui;

import android.content.Context;

import com.github.kevinsawicki.wishlist.AsyncLoader;
import com.pellalor.android.util.Ln;

/**
 * Loader that catches exceptions when loading contents
 *
 * @param <D> type of the loaded data
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

    /**
     * Seed returned whenever loading fails; fixed at construction.
     */
    private final D data;
    private Exception exception;

    /**
     * Create loader for context and seeded with initial data
     *
     * @param context context to load in
     * @param data data returned when loading fails
     */
    public ThrowableLoader(final Context context, final D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D loadInBackground() {
        // Cleared on each load so getException reflects only the latest attempt.
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            // Any exception is logged and stored, and the seed is returned instead, so callers
            // must check getException.
            Ln.d(e, "Exception loading data");
            exception = e;
            return data;
        }
    }

    /**
     * Load the data; exceptions thrown here are caught by {@link #loadInBackground()}
     *
     * @return loaded data
     * @throws Exception
     */
    public abstract D loadData() throws Exception;

    /**
     * Get exception
     * 
     * @return exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Clear current exception
     * 
     * @return currently set exception or null if none was set
     */
    public Exception clearException() {
        // Read-and-reset, so one error is handled only once.
        Exception thrown = exception;
        exception = null;
        return thrown;
    }
}
