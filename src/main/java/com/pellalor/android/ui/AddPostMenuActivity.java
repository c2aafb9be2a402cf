/*
 * A menu screen for starting a new post; it reports a "New Post" screen view to analytics when
 * created. The text button opens the text post screen directly. The photo button runs a two-step
 * result chain. First, the image chooser returns under REQUEST_PICK and its content URI is handed
 * to the Crop library. Then the crop returns under Crop.REQUEST_CROP, and its output file is
 * forwarded to the photo post screen.
 */
package com.pellalor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.soundcloud.android.crop.Crop;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.R;

import java.io.File;

/**
 * Lets the user choose a text post or a photo post. A photo is picked, cropped square and handed
 * to AddPostPhotoActivity as the cropped file's URI string in the "photo_path" extra.
 */
public class AddPostMenuActivity extends BootstrapActivity {

    /**
     * The request code for the image chooser. It must differ from Crop.REQUEST_CROP, because
     * onActivityResult tells the two results apart only by their code.
     */
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_menu);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_add_post);

        findViewById(R.id.b_add_post_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddPostMenuActivity.this, AddPostTextActivity.class));
                // Called right after startActivity so that the slide replaces the default
                // transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.b_add_post_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                // The chooser wrapper lets the user choose among all apps that return images; the
                // result still arrives with REQUEST_PICK.
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Source"),
                        REQUEST_PICK);
            }
        });

        Tracker t = ((PellalorApplication) getApplication()).getTracker(
                PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("New Post");
        // The view hit uses the screen name set just before it, so these two calls must stay in
        // this order.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The picked image is cropped square; the crop result opens the photo post screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == REQUEST_PICK) {
            // A cancelled pick, or one with no URI, is ignored and the menu stays open.
            if (resultCode == RESULT_OK && result != null && result.getData() != null) {
                // Each crop overwrites the previous one in the cache directory.
                Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped_post"));
                new Crop(result.getData()).output(outputUri).asSquare().start(this);
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Cancelling the crop, which is neither OK nor an error, quietly returns to this menu.
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, AddPostPhotoActivity.class)
                        .putExtra("photo_path", Crop.getOutput(result).toString()));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (resultCode == Crop.RESULT_ERROR) {
                // The Crop library reports failures through RESULT_ERROR, with the exception
                // carried in the result intent.
                Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
