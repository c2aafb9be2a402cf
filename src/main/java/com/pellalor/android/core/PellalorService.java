/*
 * Hands out the REST endpoints: each getter builds a new endpoint object from the shared
 * RestAdapter and the token held at that moment. Because the token is copied into every endpoint
 * when it is made, holding a service and calling resetServices only affects endpoints requested
 * afterwards.
 */
package com.pellalor.android.core;

import com.pellalor.android.core.endpoints.AuthenticationsEndpoint;
import com.pellalor.android.core.endpoints.ChannelsEndpoint;
import com.pellalor.android.core.endpoints.CommentsEndpoint;
import com.pellalor.android.core.endpoints.InspirePostEndpoint;
import com.pellalor.android.core.endpoints.NotificationsEndpoint;
import com.pellalor.android.core.endpoints.PellalorPrivateEndpoint;
import com.pellalor.android.core.endpoints.PostsEndpoint;
import com.pellalor.android.core.endpoints.RelationshipsEndpoint;
import com.pellalor.android.core.endpoints.SelfEndpoint;
import com.pellalor.android.core.endpoints.SettingsEndpoint;
import com.pellalor.android.core.endpoints.TagsEndpoint;
import com.pellalor.android.core.endpoints.UsersEndpoint;

import retrofit.RestAdapter;

/**
 * The screens' way to the server: hands out the endpoints, each built on the shared
 * RestAdapter with this service's access token.
 */
public class PellalorService {

    private final RestAdapter restAdapter;
    /**
     * Not final, since resetServices clears it.
     */
    private String accessToken;

    /**
     * Without a token: enough for signing up or in.
     */
    public PellalorService(RestAdapter restAdapter) {
        this(restAdapter, null);
    }

    /**
     * The token may be null; the endpoints then send no Authorization header.
     */
    public PellalorService(RestAdapter restAdapter, String accessToken) {
        this.restAdapter = restAdapter;
        this.accessToken = accessToken;
    }

    /**
     * Drops the token; endpoints built after this carry none.
     */
    public void resetServices() {
        // Endpoints already handed out keep the old token, since each copied it when built.
        accessToken = null;
    }

    public AuthenticationsEndpoint getAuthenticationsEndpoint() {
        // A new object on every call, each with its own Retrofit proxy.
        return new AuthenticationsEndpoint(restAdapter, accessToken);
    }

    public SelfEndpoint getSelfEndpoint() {
        return new SelfEndpoint(restAdapter, accessToken);
    }

    public SettingsEndpoint getSettingsEndpoint() {
        return new SettingsEndpoint(restAdapter, accessToken);
    }

    public PostsEndpoint getPostEndpoint() {
        return new PostsEndpoint(restAdapter, accessToken);
    }

    public InspirePostEndpoint getInspirePostEndpoint() {
        return new InspirePostEndpoint(restAdapter, accessToken);
    }

    public UsersEndpoint getUsersEndpoint() {
        return new UsersEndpoint(restAdapter, accessToken);
    }

    public ChannelsEndpoint getChannelsEndpoint() {
        return new ChannelsEndpoint(restAdapter, accessToken);
    }

    public TagsEndpoint getTagsEndpoint() {
        return new TagsEndpoint(restAdapter, accessToken);
    }

    public CommentsEndpoint getCommentsEndpoint() {
        return new CommentsEndpoint(restAdapter, accessToken);
    }

    public NotificationsEndpoint getNotificationsEndpoint() {
        return new NotificationsEndpoint(restAdapter, accessToken);
    }

    public RelationshipsEndpoint getRelationshipsEndpoint() {
        return new RelationshipsEndpoint(restAdapter, accessToken);
    }

    public PellalorPrivateEndpoint getPellalorPrivateEndpoint() {
        return new PellalorPrivateEndpoint(restAdapter, accessToken);
    }
}
