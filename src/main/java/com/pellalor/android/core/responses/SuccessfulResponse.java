/*
 * Reports success by checking whether the nested meta status equals 200.
 */
package com.pellalor.android.core.responses;

public class SuccessfulResponse {

    private Meta meta;

    public boolean isSuccessful() {
        // A null meta or status throws NullPointerException here instead of returning false.
        return meta.status.equals(200);
    }

    private static class Meta {
        private Integer status;
    }
}
