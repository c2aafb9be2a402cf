/*
 * Declares the Dagger module that wires networking, JSON parsing, the event bus and account
 * services, and lists the classes that may be injected. The provider methods form a chain: a
 * RestAdapter is built from a RestErrorHandler (which is given the singleton Bus), a
 * RestAdapterRequestInterceptor and a Gson. That adapter then backs PellalorService and
 * PellalorServiceProvider. Gson is set up to read dates given in epoch seconds and to post-process
 * User, Post and Channel objects, copying nested avatar and photo values into flat string fields.
 * The API host is read from a system property each time a RestAdapter is built.
 */
package com.pellalor.android.core.util;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.otto.Bus;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.authenticator.ApiKeyProvider;
import com.pellalor.android.authenticator.LogoutService;
import com.pellalor.android.authenticator.PellalorAuthenticatorActivity;
import com.pellalor.android.authenticator.PellalorSignInAuthenticatorActivity;
import com.pellalor.android.authenticator.PellalorSignUpAuthenticatorActivity;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.Channel;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.ui.AddPostMenuActivity;
import com.pellalor.android.ui.AddPostPhotoActivity;
import com.pellalor.android.ui.AddPostTextActivity;
import com.pellalor.android.ui.ChannelPostListActivity;
import com.pellalor.android.ui.ChannelPostListFragment;
import com.pellalor.android.ui.CommentListActivity;
import com.pellalor.android.ui.CommentListFragment;
import com.pellalor.android.ui.FeedFollowingPostListFragment;
import com.pellalor.android.ui.FeedNewPostListFragment;
import com.pellalor.android.ui.FeedTrendingPostListFragment;
import com.pellalor.android.ui.InspiredPostListActivity;
import com.pellalor.android.ui.InspiredPostListFragment;
import com.pellalor.android.ui.InspiredUserListActivity;
import com.pellalor.android.ui.InspiredUserListFragment;
import com.pellalor.android.ui.MainActivity;
import com.pellalor.android.ui.MyProfileEditAboutActivity;
import com.pellalor.android.ui.MyProfileEditActivity;
import com.pellalor.android.ui.MyProfileFragment;
import com.pellalor.android.ui.MyProfilePostListFragment;
import com.pellalor.android.ui.NavigationDrawerFragment;
import com.pellalor.android.ui.NotificationsFragment;
import com.pellalor.android.ui.NotificationsListFragment;
import com.pellalor.android.ui.PostActivity;
import com.pellalor.android.ui.PostListFragment;
import com.pellalor.android.ui.PostSingleListFragment;
import com.pellalor.android.ui.ProfileAboutActivity;
import com.pellalor.android.ui.ProfileActivity;
import com.pellalor.android.ui.ProfilePostListFragment;
import com.pellalor.android.ui.SearchActivity;
import com.pellalor.android.ui.SettingsFragment;
import com.pellalor.android.ui.TagActivity;
import com.pellalor.android.ui.TagPostListFragment;
import com.pellalor.android.ui.UserFollowersListActivity;
import com.pellalor.android.ui.UserFollowersListFragment;
import com.pellalor.android.ui.UserFollowingListActivity;
import com.pellalor.android.ui.UserFollowingListFragment;
import com.pellalor.android.ui.WebFAQActivity;
import com.pellalor.android.ui.WebTermsOfServiceActivity;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * complete = false lets this module rely on Context, AccountManager and UserAgentProvider without
 * providing them; other bindings in the graph must supply them. The injects list must stay in step
 * with the INJECTS keys in PellalorModule$$ModuleAdapter.
 */
@Module(
        complete = false,
        injects = {
                PellalorApplication.class,
                PellalorAuthenticatorActivity.class,
                PellalorSignUpAuthenticatorActivity.class,
                PellalorSignInAuthenticatorActivity.class,
                MainActivity.class,
                NavigationDrawerFragment.class,
                // Posts
                PostActivity.class,
                PostSingleListFragment.class,
                FeedTrendingPostListFragment.class,
                FeedNewPostListFragment.class,
                FeedFollowingPostListFragment.class,
                PostListFragment.class,
                // Profile
                ProfileActivity.class,
                ProfileAboutActivity.class,
                ProfilePostListFragment.class,
                InspiredUserListActivity.class,
                InspiredUserListFragment.class,
                // Comments
                CommentListActivity.class,
                CommentListFragment.class,
                // Followings
                UserFollowingListActivity.class,
                UserFollowingListFragment.class,
                UserFollowersListActivity.class,
                UserFollowersListFragment.class,
                // My profile
                MyProfileFragment.class,
                MyProfilePostListFragment.class,
                MyProfileEditActivity.class,
                MyProfileEditAboutActivity.class,
                // Notifications
                NotificationsFragment.class,
                NotificationsListFragment.class,
                // Settings
                SettingsFragment.class,
                // Tags
                TagActivity.class,
                TagPostListFragment.class,
                // Channels
                ChannelPostListActivity.class,
                ChannelPostListFragment.class,
                // Inspired
                InspiredPostListActivity.class,
                InspiredPostListFragment.class,
                // Web
                WebTermsOfServiceActivity.class,
                WebFAQActivity.class,
                // Post
                AddPostMenuActivity.class,
                AddPostTextActivity.class,
                AddPostPhotoActivity.class,
                // Search
                SearchActivity.class
        }
)
public class PellalorModule {
    // Singleton, so every RestErrorHandler and every class injected with Bus sees this one
    // PostFromAnyThreadBus.
    @Provides @Singleton Bus provideOttoBus() {
        return new PostFromAnyThreadBus();
    }

    // Singleton, so the Context and AccountManager passed on the first request are kept for the
    // life of the graph.
    @Provides @Singleton LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        return new LogoutService(context, accountManager);
    }

    // Unscoped, so every injection point gets its own service wrapping its own RestAdapter.
    @Provides PellalorService providePellalorService(RestAdapter restAdapter) {
        return new PellalorService(restAdapter);
    }

    // Pairs a RestAdapter with an ApiKeyProvider. Both arguments are new objects because neither
    // binding is scoped.
    @Provides PellalorServiceProvider providePellalorServiceProvider(RestAdapter restAdapter, ApiKeyProvider apiKeyProvider) {
        return new PellalorServiceProvider(restAdapter, apiKeyProvider);
    }

    // Returns a new ApiKeyProvider on each request. Each one wraps the AccountManager that the
    // graph supplies.
    @Provides ApiKeyProvider provideApiKeyProvider(AccountManager accountManager) {
        return new ApiKeyProvider(accountManager);
    }

    // Unscoped, so every call builds a fresh Gson carrying the Date rule and
    // PellalorTypeAdapterFactory.
    @Provides Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // Only a deserializer is registered, so reading a Date uses this rule while writing a Date
        // still uses Gson's default Date handling.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(final JsonElement json, final Type type,
                                    JsonDeserializationContext context) throws JsonParseException {
                // Timestamps arrive as whole seconds and Date expects milliseconds. For example, 1
                // becomes 1000 ms and 90 becomes 90000 ms. A value that is not a JSON primitive,
                // such as an object, makes getAsJsonPrimitive throw.
                return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
            }
        });

        // The factory returns an adapter only for User, Post and Channel and returns null for
        // every other type. Other types, including Date, are therefore handled as if the factory
        // were absent.
        builder.registerTypeAdapterFactory(new PellalorTypeAdapterFactory());

        return builder.create();
    }
    // Wraps Gson's normal adapters for three model types. On read, it parses the JSON into a tree
    // once, lets the normal adapter build the object from that tree, and then copies nested image
    // values into flat fields. On write, it passes the value straight to the normal adapter.
    public class PellalorTypeAdapterFactory implements TypeAdapterFactory {

        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory and returns the adapter Gson would have used
            // without it. This keeps the wrappers below from calling back into themselves.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            // Reading the stream into a JsonElement lets the same JSON be consumed twice: once by
            // the delegate to build the object, and once to pull out the nested fields.
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

            // The match is on the exact type, so a subclass of User or a parameterized type is not
            // wrapped.
            if(type.getType().equals(User.class)) {
                return new TypeAdapter<T>() {
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        JsonElement jsonElement = elementAdapter.read(in);

                        // For a JSON null element the delegate returns null. The isJsonNull check
                        // that follows keeps that null from being dereferenced, and null is
                        // returned as is.
                        User user = (User)delegate.fromJsonTree(jsonElement);

                        // The element must be a JSON object or JSON null. Any other form, such as
                        // an array, makes getAsJsonObject throw IllegalStateException.
                        if(!jsonElement.isJsonNull() && !jsonElement.getAsJsonObject().isJsonNull()) {
                            JsonElement avatar = jsonElement.getAsJsonObject().get("avatar");
                            // If avatar is missing or null, the avatar fields keep whatever values
                            // the delegate set.
                            if (avatar != null && !avatar.isJsonNull()) {
                                // A present avatar must contain url and must also have thumb_32
                                // and thumb_64 keys, whose values may be null. For example, an
                                // avatar with url a, thumb_32 null and thumb_64 b sets avatar_url
                                // to a, leaves avatar_thumb_32 as the delegate set it, and sets
                                // avatar_thumb_64 to b.
                                user.avatar_url = avatar.getAsJsonObject().get("url").getAsString();

                                if (!avatar.getAsJsonObject().get("thumb_32").isJsonNull()) {
                                    user.avatar_thumb_32 = avatar.getAsJsonObject().get("thumb_32").getAsString();
                                }

                                if (!avatar.getAsJsonObject().get("thumb_64").isJsonNull()) {
                                    user.avatar_thumb_64 = avatar.getAsJsonObject().get("thumb_64").getAsString();
                                }
                            }
                        }

                        // Returns the delegate's object after it has been changed in place. The
                        // unchecked cast holds because this branch runs only when T is User.
                        return (T)user;
                    }
                };
            }

            // Works the same way as the User wrapper but reads photo. A present photo must contain
            // url and a thumb_64 key, and when the element is JSON null the delegate's null is
            // returned.
            if(type.getType().equals(Post.class)) {
                return new TypeAdapter<T>() {
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        JsonElement jsonElement = elementAdapter.read(in);

                        Post post = (Post)delegate.fromJsonTree(jsonElement);

                        if (!jsonElement.isJsonNull()) {
                            JsonElement photo = jsonElement.getAsJsonObject().get("photo");
                            if (photo != null && !photo.isJsonNull()) {
                                post.photo_url = photo.getAsJsonObject().get("url").getAsString();

                                if (!photo.getAsJsonObject().get("thumb_64").isJsonNull()) {
                                    post.photo_thumb_64 = photo.getAsJsonObject().get("thumb_64").getAsString();
                                }
                            }
                        }

                        return (T)post;
                    }
                };
            }

            // This branch reads only photo.thumb_64 and stores it in photo_thumb_128. Url is
            // neither read nor required, but a present photo must still have a thumb_64 key.
            if (type.getType().equals(Channel.class)) {
                return new TypeAdapter<T>() {
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        JsonElement jsonElement = elementAdapter.read(in);

                        Channel channel = (Channel)delegate.fromJsonTree(jsonElement);

                        if (!jsonElement.isJsonNull()) {
                            JsonElement photo = jsonElement.getAsJsonObject().get("photo");
                            if (photo != null && !photo.isJsonNull()) {

                                if (!photo.getAsJsonObject().get("thumb_64").isJsonNull()) {
                                    channel.photo_thumb_128 = photo.getAsJsonObject().get("thumb_64").getAsString();
                                }
                            }
                        }

                        return (T)channel;
                    }
                };
            }

            // Returning null tells Gson that this factory does not handle the type, so Gson asks
            // the next factory.
            return null;
        }

    }

    /**
     * The API host is a setting: the system property pellalor.api.host, else the production host.
     */
    public static String getApiHost() {
        // The property is read on every call. Changing it affects RestAdapters built afterwards
        // but not adapters that already exist.
        return System.getProperty("pellalor.api.host", "https://backend.example");
    }

    // Each handler is a new object, but the Bus it receives is the singleton from provideOttoBus.
    @Provides RestErrorHandler provideRestErrorHandler(Bus bus) {
        return new RestErrorHandler(bus);
    }

    @Provides RestAdapterRequestInterceptor provideRestAdapterRequestInterceptor(UserAgentProvider userAgentProvider) {
        // Returns a new interceptor on each request, built around whatever UserAgentProvider the
        // wider graph binds.
        return new RestAdapterRequestInterceptor(userAgentProvider);
    }

    @Provides
    RestAdapter provideRestAdapter(RestErrorHandler restErrorHandler, RestAdapterRequestInterceptor restRequestInterceptor, Gson gson) {
        // Every service path is resolved under the /api/v1 prefix on the API host.
        String endpoint = getApiHost() + "/api/v1";
        // The converter wraps the injected Gson, so every response body read through this adapter
        // passes through the Date rule and the User, Post and Channel wrappers. The error handler
        // and request interceptor apply to every request sent through this adapter.
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setErrorHandler(restErrorHandler)
                .setRequestInterceptor(restRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gson))
                .build();

    }

}
