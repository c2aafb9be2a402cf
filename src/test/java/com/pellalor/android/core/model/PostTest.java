/*
 * Unit tests of the Post model on the local store, with posts parsed by a plain Gson. The first
 * checks that savePost updates the row with the same remote id instead of inserting a second one,
 * and keeps the stored author over the one in a later payload. The second checks that syncPost
 * copies only the counters and the inspired flag while the content stays. The third checks that a
 * Notification holding a post with comments survives Java serialization.
 */
package com.pellalor.android.core.model;

import com.activeandroid.query.Select;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
    private final Gson gson = new Gson();

    private Post post(String json) {
        return gson.fromJson(json, Post.class);
    }

    @Test
    public void savePostUpsertsByRemoteIdKeepingTheStoredAuthor() {
        User author = new User();
        // The fields are set directly, which works because the test shares the model's package.
        author.remote_id = "u1";
        author.username = "ann";
        author.saveUser();
        Post post = post("{\"id\":\"p1\"}");
        post.user = author;
        long id = post.savePost();

        // This payload names a different author id; the assertions below show the stored author
        // stays.
        Post again = post("{\"id\":\"p1\",\"user\":{\"id\":\"u2\"}}");
        assertEquals(id, again.savePost());

        assertEquals(1, Post.getAll().size());
        Post stored = new Select().from(Post.class).where("remote_id = ?", "p1").executeSingle();
        assertEquals("ann", stored.getUser().getUsername());
    }

    @Test
    public void syncPostCopiesCountersAndFlagsOnly() {
        Post stored = post("{\"id\":\"p1\",\"content\":\"first\",\"inspires_count\":1}");
        stored.syncPost(post("{\"id\":\"p1\",\"content\":\"changed\",\"inspires_count\":5,"
                + "\"comments_count\":2,\"user_has_inspired\":true}"));

        assertEquals("first", stored.getContent());
        assertEquals(Integer.valueOf(5), stored.getInspiresCount());
        assertEquals(Integer.valueOf(2), stored.getCommentsCount());
        assertTrue(stored.userHasInspired());
    }

    @Test
    public void aNotificationWithItsPostSerializes() throws Exception {
        Notification notification = gson.fromJson("{\"id\":\"n1\",\"sender\":{\"id\":\"u2\"},"
                + "\"post\":{\"id\":\"p1\",\"content\":\"hello\",\"user\":{\"id\":\"u1\"},"
                + "\"comments\":[{\"id\":\"c1\",\"user\":{\"id\":\"u2\"}}]}}", Notification.class);
        // Writing throws NotSerializableException unless every object reached, including the post,
        // its users and its comments, is serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(notification);

        Notification read = (Notification) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("hello", read.getPost().getContent());
        assertEquals("u2", read.getPost().getComments().get(0).getUser().getRemoteId());
    }
}
