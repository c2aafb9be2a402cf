/*
 * Holds error message strings; getErrors returns the stored array itself, so any changes to it are
 * shared.
 */
package com.pellalor.android.core.model;

public class PellalorErrorResponse {
    private String[] errors;

    public String[] getErrors() {
        return errors;
    }
}
