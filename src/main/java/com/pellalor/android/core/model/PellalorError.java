/*
 * Wraps a PellalorErrorResponse through a read-only getter; it stays null unless filled
 * externally.
 */
package com.pellalor.android.core.model;

public class PellalorError {
    private PellalorErrorResponse response;

    public PellalorErrorResponse getPellalorErrorResponse() {
        return response;
    }
}
