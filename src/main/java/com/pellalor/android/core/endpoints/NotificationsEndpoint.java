/*
 * Reads the signed-in user's notifications and marks them read. Each page's senders and posts are
 * collected, skipping those a notification lacks, and saved through saveUsers and savePosts before
 * the list is returned.
 */
package com.pellalor.android.core.endpoints;

import com.pellalor.android.core.model.Notification;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.responses.NotificationsResponse;
import com.pellalor.android.core.responses.SuccessfulResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The signed-in user's notifications, newest first, by 1-based page. Senders and posts are saved,
 * since a tap on one opens the profile or the post from the local store.
 */
public class NotificationsEndpoint extends BaseEndpoint {

    private final NotificationService notificationService;

    public NotificationsEndpoint(RestAdapter restAdapter, String accessToken) {
        super(accessToken, RestAdapter.LogLevel.FULL);
        notificationService = restAdapter.create(NotificationService.class);
    }

    /**
     * page may be null, and is then left out of the query.
     */
    public List<Notification> getNotifications(Integer page, int count) {
        final List<Notification> notifications = notificationService.getNotifications(page, count, getAccessToken()).getNotifications();
        final List<User> senders = new ArrayList<User>();
        final List<Post> posts = new ArrayList<Post>();
        for (Notification notification : notifications) {
            // A notification may lack a sender or a post; a null in either list would throw in the
            // save loops.
            if (notification.getSender() != null) {
                senders.add(notification.getSender());
            }
            if (notification.getPost() != null) {
                posts.add(notification.getPost());
            }
        }
        saveUsers(senders);
        // savePosts also stores each post's author, so a sender who wrote the post is saved twice,
        // merging into one row.
        savePosts(posts);
        return notifications;
    }

    public boolean readNotifications() {
        // One POST with no body; the result is the response's success flag.
        return notificationService.readNotifications(getAccessToken()).isSuccessful();
    }

    private interface NotificationService {

        @GET("/users/self/notifications")
        NotificationsResponse getNotifications(@Query("page") Integer page,
                                               @Query("count") int count,
                                               @Header("Authorization") String accessToken);

        @POST("/users/self/notifications/read")
        SuccessfulResponse readNotifications(@Header("Authorization") String accessToken);
    }
}
