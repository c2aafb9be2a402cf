/*
 * Checks the module's Gson on a post payload. The date field is read as seconds since the epoch,
 * and image URLs come from the nested photo and avatar objects. A null thumbnail in a nested
 * object leaves the value from the flat field, such as photo_thumb_64, in place.
 */
package com.pellalor.android.core.util;

import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PellalorModuleGsonTest {

    @Test
    public void readsEpochSecondsAndNestedImagesKeepingANullThumbnail() {
        Post post = new PellalorModule().provideGson().fromJson("{\"id\":\"p1\",\"date\":86400,"
                + "\"photo\":{\"url\":\"p.jpg\",\"thumb_64\":null},\"photo_thumb_64\":\"old.jpg\","
                + "\"user\":{\"id\":\"u1\",\"avatar_thumb_32\":\"old32.jpg\","
                + "\"avatar\":{\"url\":\"a.jpg\",\"thumb_32\":null,\"thumb_64\":\"a64.jpg\"}},"
                + "\"group\":{\"id\":\"c1\",\"photo\":{\"url\":\"c.jpg\",\"thumb_64\":\"c64.jpg\"}}}", Post.class);

        // 86400 seconds × 1000 = 86400000 ms, one day after the epoch.
        assertEquals(86400000L, post.getDate().getTime());
        assertEquals("p.jpg", post.getPhotoUrl());
        assertEquals("old.jpg", post.getPhotoThumb64());
        User user = post.getUser();
        assertEquals("a.jpg", user.getAvatarUrl());
        assertEquals("old32.jpg", user.avatar_thumb_32);
        assertEquals("a64.jpg", user.getAvatarThumb64());
        assertEquals("c64.jpg", post.getChannel().getPhotoThumb128());
    }
}
