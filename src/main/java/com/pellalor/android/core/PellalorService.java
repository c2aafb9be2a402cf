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
 * The screens' way to the server: hands out the endpoints, each built once on the shared
 * RestAdapter with this service's access token.
 */
public class PellalorService {

    private final RestAdapter restAdapter;
    private String accessToken;

    private AuthenticationsEndpoint authenticationsEndpoint;
    private SelfEndpoint selfEndpoint;
    private SettingsEndpoint settingsEndpoint;
    private PostsEndpoint postEndpoint;
    private InspirePostEndpoint inspirePostEndpoint;
    private UsersEndpoint usersEndpoint;
    private ChannelsEndpoint channelsEndpoint;
    private TagsEndpoint tagsEndpoint;
    private CommentsEndpoint commentsEndpoint;
    private NotificationsEndpoint notificationsEndpoint;
    private RelationshipsEndpoint relationshipsEndpoint;
    private PellalorPrivateEndpoint pellalorPrivateEndpoint;

    /**
     * Without a token: enough for signing up or in.
     */
    public PellalorService(RestAdapter restAdapter) {
        this(restAdapter, null);
    }

    public PellalorService(RestAdapter restAdapter, String accessToken) {
        this.restAdapter = restAdapter;
        this.accessToken = accessToken;
    }

    /**
     * Drops the token and every endpoint built with it; endpoints built later carry no token.
     */
    public void resetServices() {
        accessToken = null;
        authenticationsEndpoint = null;
        selfEndpoint = null;
        settingsEndpoint = null;
        postEndpoint = null;
        inspirePostEndpoint = null;
        usersEndpoint = null;
        channelsEndpoint = null;
        tagsEndpoint = null;
        commentsEndpoint = null;
        notificationsEndpoint = null;
        relationshipsEndpoint = null;
        pellalorPrivateEndpoint = null;
    }

    public AuthenticationsEndpoint getAuthenticationsEndpoint() {
        if (authenticationsEndpoint == null) {
            authenticationsEndpoint = new AuthenticationsEndpoint(restAdapter, accessToken);
        }
        return authenticationsEndpoint;
    }

    public SelfEndpoint getSelfEndpoint() {
        if (selfEndpoint == null) {
            selfEndpoint = new SelfEndpoint(restAdapter, accessToken);
        }
        return selfEndpoint;
    }

    public SettingsEndpoint getSettingsEndpoint() {
        if (settingsEndpoint == null) {
            settingsEndpoint = new SettingsEndpoint(restAdapter, accessToken);
        }
        return settingsEndpoint;
    }

    public PostsEndpoint getPostEndpoint() {
        if (postEndpoint == null) {
            postEndpoint = new PostsEndpoint(restAdapter, accessToken);
        }
        return postEndpoint;
    }

    public InspirePostEndpoint getInspirePostEndpoint() {
        if (inspirePostEndpoint == null) {
            inspirePostEndpoint = new InspirePostEndpoint(restAdapter, accessToken);
        }
        return inspirePostEndpoint;
    }

    public UsersEndpoint getUsersEndpoint() {
        if (usersEndpoint == null) {
            usersEndpoint = new UsersEndpoint(restAdapter, accessToken);
        }
        return usersEndpoint;
    }

    public ChannelsEndpoint getChannelsEndpoint() {
        if (channelsEndpoint == null) {
            channelsEndpoint = new ChannelsEndpoint(restAdapter, accessToken);
        }
        return channelsEndpoint;
    }

    public TagsEndpoint getTagsEndpoint() {
        if (tagsEndpoint == null) {
            tagsEndpoint = new TagsEndpoint(restAdapter, accessToken);
        }
        return tagsEndpoint;
    }

    public CommentsEndpoint getCommentsEndpoint() {
        if (commentsEndpoint == null) {
            commentsEndpoint = new CommentsEndpoint(restAdapter, accessToken);
        }
        return commentsEndpoint;
    }

    public NotificationsEndpoint getNotificationsEndpoint() {
        if (notificationsEndpoint == null) {
            notificationsEndpoint = new NotificationsEndpoint(restAdapter, accessToken);
        }
        return notificationsEndpoint;
    }

    public RelationshipsEndpoint getRelationshipsEndpoint() {
        if (relationshipsEndpoint == null) {
            relationshipsEndpoint = new RelationshipsEndpoint(restAdapter, accessToken);
        }
        return relationshipsEndpoint;
    }

    public PellalorPrivateEndpoint getPellalorPrivateEndpoint() {
        if (pellalorPrivateEndpoint == null) {
            pellalorPrivateEndpoint = new PellalorPrivateEndpoint(restAdapter, accessToken);
        }
        return pellalorPrivateEndpoint;
    }
}
