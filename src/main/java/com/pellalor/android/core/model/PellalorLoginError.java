/*
 * Holds one login error description, read-only; it is null until filled externally.
 */
package com.pellalor.android.core.model;

public class PellalorLoginError {
    private String error_description;

    public String getErrorDescription() {
        return error_description;
    }
}
