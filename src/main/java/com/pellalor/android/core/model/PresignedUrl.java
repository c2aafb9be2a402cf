/*
 * Read-only holder for a url plus the key, AWSAccessKeyId, policy, signature and acl strings that
 * go with it. No code here sets them, so each getter returns null unless the fields are filled
 * externally.
 */
package com.pellalor.android.core.model;

public class PresignedUrl {
    private String url;
    private String key;
    private String AWSAccessKeyId;
    private String policy;
    private String signature;
    private String acl;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getAWSAccessKeyId() {
        return AWSAccessKeyId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getAcl() {
        return acl;
    }
}
