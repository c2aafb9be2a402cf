/*
 * Screen tests for adding a post, starting from the main screen's add-post menu item. A text post
 * must refuse blank input with a toast, then send the text and ask for the home screen's Following
 * page, after which the post is read back from the server. A photo post goes through a pick intent
 * and a crop intent, each answered by hand with a small JPEG written to disk. It then waits for
 * the photo screen's presigned URL before posting, and the post's photo URL on the server must
 * equal the location the screen uploaded to.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.pellalor.android.R;
import com.pellalor.android.core.model.Post;
import com.pellalor.android.core.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class AddPostTest extends ScreensTestCase {

    private AddPostMenuActivity openMenu() {
        startMain();
        shadowOf(main).clickMenuItem(R.id.action_add_post);
        return open(AddPostMenuActivity.class);
    }

    /** Types the text and presses Post in the action bar. */
    private static void post(AddPostBaseActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.tv_add_post_text)).setText(text);
        screen.findViewById(R.id.b_post).performClick();
    }

    /** Waits for the home screen to be asked for with its Following page. */
    private static void waitForFollowingPage() {
        final Application app = RuntimeEnvironment.getApplication();
        waitFor("the Following page", () -> {
            // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so
            // the check can repeat on every poll.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getBooleanExtra("feed_following_fragment", false);
        });
    }

    private static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40×40 JPEG file rather than an empty one; 90 is the compression
            // quality.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aTextPostIsSentABlankOneRefused() {
        User ann = signIn("ann");
        openMenu().findViewById(R.id.b_add_post_text).performClick();
        AddPostTextActivity screen = open(AddPostTextActivity.class);

        // A lone space is refused just like empty input.
        post(screen, " ");
        assertEquals(screen.getString(R.string.message_post_description_blank), ShadowToast.getTextOfLatestToast());
        post(screen, "Walked to work");
        waitForFollowingPage();
        assertEquals("Walked to work", service(ann.getAccessToken()).getUsersEndpoint()
                .getPosts(ann.getRemoteId(), null).get(0).getContent());
    }

    @Test
    public void aPhotoPostIsCroppedAndUploadedThroughThePresignedUrl() throws Exception {
        User ann = signIn("ann");
        AddPostMenuActivity menu = openMenu();
        menu.findViewById(R.id.b_add_post_photo).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.fromFile(jpeg(new File(menu.getCacheDir(), "picked.jpg")));
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(menu).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs under the test, so the file named as the crop output is written here
        // before the result is delivered.
        jpeg(new File(cropped.getPath()));
        shadowOf(menu).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        final AddPostPhotoActivity screen = open(AddPostPhotoActivity.class);
        // presignedUrl is filled in asynchronously, so the test waits for it before pressing Post.
        waitFor("the presigned URL", () -> screen.presignedUrl != null);
        post(screen, "Before and after");
        waitForFollowingPage();
        // location holds where the photo was uploaded; it must be set, and the server's post must
        // point at it.
        assertNotNull(screen.location);
        Post sent = service(ann.getAccessToken()).getUsersEndpoint().getPosts(ann.getRemoteId(), null).get(0);
        assertEquals("Before and after", sent.getContent());
        assertEquals(screen.location, sent.getPhotoUrl());
    }
}
