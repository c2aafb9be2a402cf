/*
 * Base screen for writing a post: it swaps the action bar for cancel and post buttons, and on post
 * picks a text or photo path. A photo either goes to a presigned S3 form upload, whose Location
 * header becomes the post's location, or goes inline as a base64 image when no presigned URL, file
 * or location is available. Subclasses set the content view and fill postPhotoBitmap and
 * presignedUrl. Every path ends in addPost, which saves through the service on a background task
 * and then opens the following feed.
 */
package com.pellalor.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.InjectView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.GsonBuilder;
import com.pellalor.android.R;
import com.pellalor.android.core.PellalorService;
import com.pellalor.android.core.model.PresignedUrl;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.BitmapUtil;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public abstract class AddPostBaseActivity extends BootstrapActivity {

    @InjectView(R.id.tv_add_post_text) protected EditText addTextPostEditText;
    @InjectView(R.id.iv_add_post_photo) protected ImageView ivAddPostPhoto;
    @InjectView(R.id.tb_should_not_share_post) protected ToggleButton shouldNotSharePost;

    /**
     * Filled by subclasses; while null, photo posts use the inline base64 upload.
     */
    protected PresignedUrl presignedUrl;
    /**
     * The bitmap that gets uploaded; when null, onPostPressed takes the text path.
     */
    protected Bitmap postPhotoBitmap;
    /**
     * Written from the upload response's Location header inside uploadPhoto's task and read back
     * in its onSuccess.
     */
    protected String location;

    @Inject protected PellalorServiceProvider serviceProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showAddPostActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private void showAddPostActionBar() {
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the buttons are looked up only after setCustomView has placed
        // this view in the action bar.
        View v = inflator.inflate(R.layout.ab_add_post, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        Button actionBarCancel;
        actionBarCancel = (Button) this.findViewById(R.id.b_cancel);
        actionBarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key, and nothing is saved.
                onBackPressed();
            }
        });
        Button actionBarPost;
        actionBarPost = (Button) this.findViewById(R.id.b_post);
        actionBarPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostPressed();
            }
        });
    }

    public void onToggleClicked(View view) {
        // Is the toggle on?
        ((ToggleButton) view).isChecked();
    }


    /**
     * Reads the form and dispatches. isPrivate is always false here, and a checked toggle turns
     * sharing off.
     */
    protected void onPostPressed() {

        String content = addTextPostEditText.getText().toString();
        boolean shareDisabled = shouldNotSharePost.isChecked();
        boolean isPrivate = false;

        // AddPostPhotoActivity sets ivAddPostPhoto to null when the photo cannot be loaded, and
        // that, like a screen with no photo, sends the post down the text path.
        if (ivAddPostPhoto != null && ivAddPostPhoto.getDrawable() != null && postPhotoBitmap != null) {
            handlePhotoPost(content, isPrivate, shareDisabled);
        } else {
            handleTextPost(content, isPrivate, shareDisabled);
        }
    }

    private void handleTextPost(String content, boolean isPrivate, boolean shareDisabled) {
        // The text is checked after trimming, so a post of only spaces is refused with a toast and
        // nothing is sent.
        if (isEmpty(addTextPostEditText)) {
            Toaster.showLong(AddPostBaseActivity.this, R.string.message_post_description_blank);
        } else {
            // Text posts carry neither image nor location, and the content goes untrimmed.
            addPost("text", content, null, null, isPrivate, shareDisabled);
        }
    }

    private void handlePhotoPost(String content, boolean isPrivate, boolean shareDisabled) {
        // presignedUrl is fetched asynchronously by the subclass, so a post made before that fetch
        // finishes, or after it failed, goes inline.
        if (presignedUrl != null) {
            uploadToPresignedUrl(content, isPrivate, shareDisabled);
        } else {
            uploadDefault(content, isPrivate, shareDisabled);
        }
    }

    public void uploadDefault(String content, boolean isPrivate, boolean shareDisabled) {
        // The whole bitmap travels inside the post request as a base64 string, with no location.
        String image = BitmapUtil.bitmapToBase64(postPhotoBitmap);
        addPost("photo", content, image, null, isPrivate, shareDisabled);
    }

    public void uploadToPresignedUrl(final String content, final boolean isPrivate, final boolean shareDisabled) {

        // Write file from bitmap
        String filename = presignedUrl.getKey().split("/")[2];
        // The file name is the third slash-separated segment of the key; for example, key
        // "uploads/42/photo.jpg" gives "photo.jpg". A key with fewer than three segments throws
        // ArrayIndexOutOfBoundsException.
        File file = writeBitmapToFile(postPhotoBitmap, filename);

        // Null means the bitmap could not be written to the cache directory.
        if (file != null) {
            // Setup the file for upload
            TypedFile typedFile = new TypedFile("image/jpeg", file);
            // Upload file to S3
            uploadPhoto(content, isPrivate, shareDisabled, typedFile);
        } else {
            // Fall back to the inline upload
            uploadDefault(content, isPrivate, shareDisabled);
        }
    }

    private void uploadPhoto(
            final String content,
            final boolean isPrivate,
            final boolean shareDisabled,
            final TypedFile typedFile) {

        // The dialog stays up until onFinally, whether the upload succeeds or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Uploading Photo");
        progressDialog.show();

        SafeAsyncTask<Boolean> uploadPhotoTask = new SafeAsyncTask<Boolean>() {

            public Boolean call() throws Exception {
                // Build the upload request
                String url = presignedUrl.getUrl();
                // A fresh adapter is built for each upload, with logging off. Its endpoint is the
                // presigned URL minus its last character, and the interface's "/" path is appended
                // to it. For example, a URL ending in "/" loses that slash, so the request path
                // does not end in "//".
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .setEndpoint(url.substring(0, url.length() - 1))
                        .setConverter(new GsonConverter(new GsonBuilder().create()))
                        .build();

                AWSS3Service service = restAdapter.create(AWSS3Service.class);

                // Form fields carry the values from the presign response, plus a fixed JPEG
                // content type that matches the TypedFile's type.
                TypedString tsKey = new TypedString(presignedUrl.getKey());
                TypedString tsAWSAccessKeyId = new TypedString(presignedUrl.getAWSAccessKeyId());
                TypedString tsPolicy = new TypedString(presignedUrl.getPolicy());
                TypedString tsSignature = new TypedString(presignedUrl.getSignature());
                TypedString tsContentType = new TypedString("image/jpeg");
                TypedString tsAcl = new TypedString(presignedUrl.getAcl());

                Response response = service.postPhoto(tsKey, tsAWSAccessKeyId,
                        tsPolicy, tsSignature, tsContentType, tsAcl, typedFile);

                // Only the first header named exactly "Location" is kept, compared
                // case-sensitively. With no such header, location keeps its previous value.
                List<Header> headers = response.getHeaders();
                for (Header header : headers) {
                    Ln.d(header.getName());
                    if (header != null && header.getName() != null && header.getName().equals("Location")) {
                        location = header.getValue();
                        break;
                    }
                }

                // True only means the request returned; whether a location was found is decided in
                // onSuccess.
                return true;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.d(e);
                // Any upload failure falls back to the inline upload, which starts its own save
                // task and dialog.
                uploadDefault(content, isPrivate, shareDisabled);
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                if (location != null) {
                    // The post points to the uploaded file by its location, so no image data is
                    // sent with it.
                    addPost("photo", content, null, location, isPrivate, shareDisabled);
                } else {
                    // Fall back to the inline upload
                    uploadDefault(content, isPrivate, shareDisabled);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
            }
        };
        uploadPhotoTask.execute();
    }

    // Returns null when the file cannot be written
    private File writeBitmapToFile(Bitmap bitmap, String filename) {

        // Writes into getCacheDir() under the given name. createNewFile's result is ignored, and
        // the stream replaces any existing file of that name.
        File f;
        try{
            f = new File(getCacheDir(), filename);
            f.createNewFile();
            // Convert bitmap to byte array
            byte[] bitmapData = BitmapUtil.bitmapToByteArray(bitmap);
            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // Closing in finally releases the stream even when write throws. That IOException
                // then reaches the catch, and null is returned.
                fos.write(bitmapData);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            f = null;
        }

        return f;
    }

    /**
     * Saves a post of the given type. Photo posts set exactly one of image and location, and text
     * posts set neither. The method returns at once; the outcome is handled by the task callbacks.
     */
    protected void addPost(
            final String type,
            final String content,
            final String image,
            final String location,
            final boolean isPrivate,
            final boolean shareDisabled) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Saving Post");
        progressDialog.show();

        SafeAsyncTask<Boolean> newPostTask = new SafeAsyncTask<Boolean>() {

            // Fetching the service can throw account or IO errors before any request is made, and
            // onException shows those to the user.
            public Boolean call() throws Exception {

                // Build the post
                PellalorService service = serviceProvider.getService(AddPostBaseActivity.this);
                service.getPostEndpoint().postPost(type, content, image,
                        location, null, isPrivate, shareDisabled);
                return true;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // A RetrofitError shows the post failure message. Other errors show the cause's
                // message, or the exception's own message when there is no cause.
                if (!(e instanceof RetrofitError)) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause != null) {
                        Toaster.showLong(AddPostBaseActivity.this, cause.getMessage());
                    } else {
                        Toaster.showLong(AddPostBaseActivity.this, R.string.message_post_failed);
                    }
                } else {
                    Toaster.showLong(AddPostBaseActivity.this, R.string.message_post_failed);
                }
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                // Only a successful save leaves this screen; on failure the form stays filled so
                // the user can retry.
                navigateToFollowingFeed();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
            }
        };
        newPostTask.execute();
    }

    protected void navigateToFollowingFeed() {
        // Go to home feed
        final Intent homeIntent = new Intent(this, MainActivity.class);
        // If a MainActivity already exists in the task, CLEAR_TOP finishes every activity above
        // it, this form included.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("feed_following_fragment", true);
        startActivity(homeIntent);
    }

    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }

    /**
     * Retrofit interface for the multipart form POST to the presigned endpoint. The call blocks
     * and returns the raw Response so its headers can be read.
     */
    public interface AWSS3Service {

        @POST("/")
        @Multipart
        Response postPhoto(@Part("key") TypedString key,
                           @Part("AWSAccessKeyId") TypedString AWSAccessKeyId,
                           @Part("policy") TypedString policy,
                           @Part("signature") TypedString signature,
                           @Part("Content-Type") TypedString contentType,
                           @Part("acl") TypedString acl,
                           @Part("file") TypedFile file);
    }
}
