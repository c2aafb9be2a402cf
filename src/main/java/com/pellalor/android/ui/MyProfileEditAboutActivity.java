/*
 * Lets the current user edit the "about me" text, which is loaded from the stored user into an
 * EditText. Pressing the action bar home icon sends the new text to the self endpoint in a
 * background task while a progress dialog is shown. Success updates and saves the local user and
 * leaves the screen; failure shows a message and keeps the user here.
 */
package com.pellalor.android.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.InjectView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.pellalor.android.R;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import javax.inject.Inject;

/**
 * Activity that handles editing a user's "about me" data
 *
 */
public class MyProfileEditAboutActivity extends BootstrapActivity {

    @Inject protected PellalorServiceProvider serviceProvider;
	@InjectView(R.id.et_profile_about_user_about)  protected EditText profileUserAbout;
	/**
	 * Read once in onCreate; if it is null, the field starts empty and the local copy is not
	 * updated after saving.
	 */
	private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_edit_about);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("Edit About Me");

		/**
		 * Fill in the current user's "about me" text
		 */
		user = User.getCurrentUser(this);
		if(user != null) {
			profileUserAbout.setText(user.getAbout());
			// Lets long text scroll inside the field.
			profileUserAbout.setMovementMethod(new ScrollingMovementMethod());
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home saves instead of simply going up, and the screen closes only after the save
			// succeeds.
			saveProfile();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void saveProfile() {
        // set loading message
		if(isValid()) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Loading");
			progressDialog.setMessage("Saving About Me");
			progressDialog.show();

			// The text is read on the main thread before the task starts, so the background call
			// never touches the view.
			final String about = profileUserAbout.getText().toString();
			SafeAsyncTask<Boolean> updateSelfTask = new SafeAsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					serviceProvider.getService(MyProfileEditAboutActivity.this)
							.getSelfEndpoint().updateSelfAbout(about);
					return true;
				}

				@Override
				protected void onException(final Exception e) throws RuntimeException {
					Ln.d(e);
					Toaster.showLong(MyProfileEditAboutActivity.this, R.string.message_profile_edit_about_failure);
				}

				@Override
				public void onSuccess(Boolean authSuccess) {
					if(user != null) {
						user.setAbout(about);
						user.saveUser();
					}

					Toaster.showLong(MyProfileEditAboutActivity.this, R.string.message_profile_edit_about_success);

					// return back to profile screen
					onBackPressed();
				}

				@Override
				protected void onFinally() throws RuntimeException {
					// Runs after both success and failure, so the dialog never stays up.
					progressDialog.dismiss();
				}
			};
			updateSelfTask.execute();
		}
	}

	private boolean isValid() {
		// no validation is performed
		return true;
	}

}
