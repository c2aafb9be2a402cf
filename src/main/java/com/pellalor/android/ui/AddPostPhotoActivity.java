/*
 * Photo variant of the post form. onCreate loads the image named by the "photo_path" extra, scales
 * it to 620 by 620, rotates it by its EXIF orientation and stores it in postPhotoBitmap for the
 * base class. It then starts a background fetch of a presigned upload URL that fills presignedUrl
 * if it succeeds. Until that fetch completes, or if it fails, a post goes out as an inline base64
 * image. A screen view is also sent to the analytics tracker.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soundcloud.android.crop.Crop;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.io.IOException;

public class AddPostPhotoActivity extends AddPostBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_photo);

        // Without this extra no bitmap is set, so pressing post takes the base text path.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("photo_path") != null) {
            String path = getIntent().getStringExtra("photo_path");
            Uri uri = Uri.parse(path);
            // The image is forced to 620 by 620 whatever its aspect ratio, so a 4000 by 3000 photo
            // is squeezed into a square before any EXIF rotation.
            try {
                // Scale to appropriate size
                Bitmap scaledImage = Bitmap.createScaledBitmap(
                        MediaStore.Images.Media.getBitmap(getContentResolver(),
                                uri), 620, 620, true);
                // Handle image orientation on upload
                Bitmap bm = rotateImage(scaledImage, uri);
                postPhotoBitmap = bm != null ? bm : scaledImage;
                ivAddPostPhoto.setImageBitmap(postPhotoBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                postPhotoBitmap = null;
                ivAddPostPhoto = null;
                // The screen stays open after this toast; the user has to leave it.
                Toast.makeText(this, "Oops! Could not scale photo. Please hit back and try again.", Toast.LENGTH_SHORT).show();
            }
        }

        // Started after the bitmap is loaded but not awaited, so the user can post before it
        // completes.
        initPresignedUrl();

        // Get tracker.
        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("New Post - Photo");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only crop results are handled, and a cancelled crop is ignored.
        if (requestCode == Crop.REQUEST_CROP) {
            if(resultCode == RESULT_OK) {
                ivAddPostPhoto.setImageURI(Crop.getOutput(result));
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initPresignedUrl() {

        SafeAsyncTask<Boolean> presignedUrlTask = new SafeAsyncTask<Boolean>() {

            public Boolean call() throws Exception {

                // Fetch a presigned upload URL
                PellalorService pellalorService = serviceProvider.getService(AddPostPhotoActivity.this);
                // Written by this task and read by handlePhotoPost when the post button is
                // pressed.
                presignedUrl = pellalorService.getPellalorPrivateEndpoint().getPresignedUrl();
                return true;
            }

            // Any failure, including account errors, leaves presignedUrl null, so photo posts use
            // the inline upload.
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // We will just continue with regular upload
                presignedUrl = null;
            }
        };
        presignedUrlTask.execute();
    }

    /**
     * EXIF is read from uri.getPath(), so only file paths work. Only 90, 180 and 270 are handled;
     * any other orientation, or a read error, returns the input unrotated.
     */
    private Bitmap rotateImage(Bitmap bitmap, Uri uri) {

        Bitmap result = bitmap;

        try {
            ExifInterface exif = new ExifInterface(uri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // A positive angle in postRotate turns clockwise on screen, so EXIF 90 is
                    // corrected by turning 90 degrees clockwise.
                    result = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = rotateBitmap(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
            // Keep the unrotated bitmap
            Ln.d(e);
        }

        return result;
    }

    /**
     * Rotates the whole bitmap with filtering. createBitmap sizes the result to the rotated
     * bounds, so a 620 by 400 source turned 90 degrees becomes 400 by 620, while the 620 square
     * used here keeps its size.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

}
