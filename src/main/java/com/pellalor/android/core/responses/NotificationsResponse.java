/*
 * Wraps a list of notifications; getNotifications returns the held list itself, not a copy.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Notification;

import java.util.List;

public class NotificationsResponse {

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}
