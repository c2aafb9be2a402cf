/*
 * Wraps one PresignedUrl, kept in the field presigned_url and returned by getPresignedUrl.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.PresignedUrl;

public class PresignedUrlResponse {

    private PresignedUrl presigned_url;

    public PresignedUrl getPresignedUrl() {
        return presigned_url;
    }
}
