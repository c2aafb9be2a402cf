/*
 * Wraps a list of channels; getChannels returns the list kept in the field named groups.
 */
package com.pellalor.android.core.responses;

import com.pellalor.android.core.model.Channel;

import java.util.List;

public class ChannelsResponse {

    private List<Channel> groups;

    public List<Channel> getChannels() {
        return groups;
    }
}
