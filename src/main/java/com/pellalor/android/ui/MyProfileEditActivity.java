/*
 * Profile edit screen that keeps a draft copy of the current user in tempUser, which text fields,
 * dialogs and focus listeners write into, while initUser fills the views from that draft. Pressing
 * home calls saveProfile, which picks the US or metric path from the stored unit preference,
 * checks username and email, parses the weight fields and sends the draft to the self endpoint on
 * a SafeAsyncTask, closing the screen only on success. Changing the avatar runs pick, square crop,
 * scaling to 620 pixels, base64 encoding and upload, then refills every field from tempUser. The
 * shared unit preference decides both what the weight and height fields show and which save
 * request is sent.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import butterknife.InjectView;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.RoundedTransformationBuilder;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.model.PellalorError;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.BitmapUtil;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Implements NumberPicker.OnValueChangeListener so the height pickers can register this activity;
 * the callback is empty because picker values are read only when OK is pressed.
 */
public class MyProfileEditActivity extends BootstrapActivity implements NumberPicker.OnValueChangeListener {

    /**
     * Filled by the inject adapter; gives access to the service whose self endpoint receives
     * profile and avatar updates.
     */
    @Inject
    protected PellalorServiceProvider serviceProvider;

    @InjectView(R.id.et_username) protected EditText usernameEditText;
    @InjectView(R.id.et_email) protected EditText emailEditText;
    @InjectView(R.id.et_gender) protected EditText genderEditText;
    @InjectView(R.id.et_dob) protected EditText dobEditText;
    @InjectView(R.id.et_starting_weight) protected EditText startingWeightEditText;
    @InjectView(R.id.et_current_weight) protected EditText currentWeightEditText;
    @InjectView(R.id.et_goal_weight) protected EditText goalWeightEditText;
    @InjectView(R.id.et_height) protected EditText heightEditText;
    @InjectView(R.id.et_about) protected EditText aboutEditText;

    @InjectView(R.id.iv_edit_user_avatar) protected ImageView editUserAvatar;

    /**
     * Stored current user, read once in onCreate; later used to re-read the about text and the
     * avatar thumbnail.
     */
    private User user;
    /**
     * Draft edited by this screen and sent by the save methods; it stays null when onCreate finds
     * no current user.
     */
    private User tempUser;

    /**
     * yyyy-MM-dd in Locale.US is used both to parse the stored birthday and to format a picked
     * date, so both directions share one text form, e.g. 2 March 1990 becomes 1990-03-02.
     */
    private SimpleDateFormat dateFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_edit);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Each weight field accepts at most one digit after a '.' or ',' separator.
        startingWeightEditText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(1) });
        currentWeightEditText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(1) });
        goalWeightEditText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(1) });

        user = getUser(this);
        if (null != user) {
            // Copies field by field into a new User, so edits on the draft do not touch user.
            tempUser = new User();
            tempUser.username = user.getUsername();
            tempUser.email = user.getEmail();
            tempUser.avatar_thumb_64  = user.getAvatarThumb64();
            tempUser.gender = user.getGender();
            tempUser.birthday = user.getBirthday();
            tempUser.starting_weight = user.getStartingWeight();
            tempUser.starting_weight_kg = user.getStartingWeightKg();
            tempUser.current_weight = user.getCurrentWeight();
            tempUser.current_weight_kg = user.getCurrentWeightKg();
            tempUser.goal_weight = user.getGoalWeight();
            tempUser.goal_weight_kg = user.getGoalWeightKg();
            tempUser.setHeightCm(user.getHeightCm());
            tempUser.setHeight(user.getHeight());
            tempUser.setAbout(user.getAbout());
            initUser(tempUser);
        }

        // Google Analytics: Track App as Screen
        Tracker t = ((PellalorApplication) this.getApplication()).getTracker(PellalorApplication.TrackerName.APP_TRACKER);
        t.setScreenName("My Profile - Edit");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Focus returns here after the About screen closes, so the about text is re-read from user.
     * Only the about field is redrawn; the other fields keep what was typed into them.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != tempUser) {
            tempUser.setAbout(user.getAbout());
            initAbout(tempUser);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating a menu, so the action bar offers only the home button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Home saves rather than simply navigating; the screen closes only from the save
            // task's onSuccess, so an invalid or failed save keeps the user here.
            case android.R.id.home:
                saveProfile();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return  result;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldMeasure, int newMeasure) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // REQUEST_PICK results come from the image chooser and lead to cropping; Crop.REQUEST_CROP
        // results carry the cropped image. Any other code is ignored.
        if (requestCode == REQUEST_PICK) {
            handlePick(resultCode, result);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    /**
     * Reads the stored current user through User.getCurrentUser; onCreate checks the result for
     * null before building the draft.
     */
    public User getUser(Activity context) {
        return User.getCurrentUser(context);
    }

    /**
     * Called on create and after an avatar upload. Each call reloads the
     * avatar, resets every field from the given user, and rebuilds the listeners and dialogs.
     */
    public void initUser(User user) {
        // The oval flag draws the avatar as an ellipse, so a square thumbnail shows as a circle;
        // the placeholder stays until the image loads.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(16)
                .oval(true)
                .build();
        Picasso.with(PellalorApplication.getInstance())
                .load(user.getAvatarThumb64())
                .placeholder(R.drawable.placeholder_user_avatar)
                .transform(transformation)
                .into(editUserAvatar);

        initUsername(user);
        initEmail(user);
        initGender(user);
        initBirthday(user);
        initWeights(user);
        initHeight(user);
        initAbout(user);
    }

    private void initUsername(User user) {
        usernameEditText.setText(user.username);
        // The text reaches tempUser only when focus leaves the field; isUserValid copies it again
        // before saving, so a value typed while the field still has focus still gets saved.
        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    tempUser.username = usernameEditText.getText().toString();
            }
        });
    }

    private void initEmail(User user) {
        emailEditText.setText(user.email);
        // Same focus-loss rule as the username field.
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    tempUser.email = emailEditText.getText().toString();
            }
        });
    }

    private void initGender(User user) {
        final String[] genderList = {"Not Specified", "Male", "Female"};
        String gender = user.getGender();

        // Stored values map to list positions: null or empty to 0, male to 1, female to 2, and any
        // other value also stays at 0 because position starts there.
        int position = 0;
        if (gender == null || gender.equals("")) {
            position = 0;
        } else if (gender.equals("male")) {
            position = 1;
        } else if (gender.equals("female")) {
            position = 2;
        }
        gender = genderList[position];
        genderEditText.setText(gender);

        // The dialog is built once per init and shown again on each click of the gender field.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select Gender");
        // Clicking a row only moves the check mark; the checked row is read from the list view
        // when OK is pressed.
        alert.setSingleChoiceItems(genderList, position, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                AlertDialog alert = (AlertDialog) dialog;
                ListView lv = alert.getListView();
                int position = lv.getCheckedItemPosition();
                genderEditText.setText(genderList[position]);

                // Same index order as genderList, so position 1 saves male and position 0 saves an
                // empty string.
                String[] savedGenderList = {"", "male", "female"};
                tempUser.gender = savedGenderList[position];
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { }
        });

        genderEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.show();
            }
        });
    }

    private void initBirthday(User user) {
        // The field shows the stored birthday text unchanged; only the dialog's starting date
        // comes from parsing it.
        dobEditText.setText(user.getBirthday());

        // Starts at the current date; a missing or unparsable birthday leaves it there, and a
        // parse failure is only logged.
        Calendar calendar = Calendar.getInstance();
        if (null != user.getBirthday()) {
            try {
                Date dob = dateFormatter.parse(user.getBirthday());
                calendar.setTime(dob);
            } catch (ParseException e) { Ln.d(e); }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same form DatePickerDialog takes, so no offset is
        // applied.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dobPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // newDate keeps the current time of day, which the yyyy-MM-dd format drops; year
                // 1990, monthOfYear 2 and day 2 give 1990-03-02.
                newDate.set(year, monthOfYear, dayOfMonth);
                dobEditText.setText(dateFormatter.format(newDate.getTime()));
                // isUserValid later copies dobEditText again, so the saved birthday is whatever
                // text the field holds.
                tempUser.birthday = dateFormatter.format(newDate.getTime());
            }

        }, year, month, day);

        dobEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dobPickerDialog.show();
            }
        });
    }

    private void initWeights(User user) {
        // A null unit counts as US and shows the pound values; METRIC shows the kilogram values,
        // and any other value leaves the three fields untouched.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyProfileEditActivity.this);
        String unit = sp.getString("wl_current_user_unit", null);
        if (unit == null || unit.equals("US")) {
            startingWeightEditText.setText(user.getStartingWeight().toString());
            currentWeightEditText.setText(user.getCurrentWeight().toString());
            goalWeightEditText.setText(user.getGoalWeight().toString());
        } else if (unit.equals("METRIC")) {
            startingWeightEditText.setText(user.getStartingWeightKg().toString());
            currentWeightEditText.setText(user.getCurrentWeightKg().toString());
            goalWeightEditText.setText(user.getGoalWeightKg().toString());
        }
    }

    private void initHeight(User user) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyProfileEditActivity.this);
        String unit = sp.getString("wl_current_user_unit", null);
        // Unlike the weights, a null unit shows an empty height here, while onHeightClick still
        // treats null as US; the text comes from getHeightString with the unit name.
        if (unit != null) {
            heightEditText.setText(user.getHeightString(unit));
        } else {
            heightEditText.setText("");
        }

        // Installed again on every call, including each time a picker's OK redraws this field.
        heightEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHeightClick();
            }
        });
    }

    private void initAbout(User user) {
        aboutEditText.setText(user.getAbout());

        aboutEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAboutClick();
            }
        });
    }

    /**
     * A unit other than null, US or METRIC opens no dialog.
     */
    private void onHeightClick() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyProfileEditActivity.this);
        String unit = sp.getString("wl_current_user_unit", null);
        if (unit == null || unit.equals("US")) {
            onHeightUSClick();
        } else if (unit.equals("METRIC")) {
            onHeightMetricClick();
        }
    }

    private void onHeightUSClick() {
        // Setup Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_my_profile_edit_height);

        // Setup Dialog View
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_my_profile_edit_height_us, null);
        builder.setView(dialogLayout);

        // Setup Dialog Feet Number Picker
        final NumberPicker npFeet = (NumberPicker) dialogLayout.findViewById(R.id.np_height_feet_number_picker);
        // Feet 3 to 7 and inches 0 to 11 limit the US height to 36 through 95 inches.
        npFeet.setMaxValue(7);
        npFeet.setMinValue(3);
        // Without wrapping, scrolling stops at the ends instead of jumping from 7 feet back to 3.
        npFeet.setWrapSelectorWheel(false);
        npFeet.setOnValueChangedListener(this);

        // Setup Dialog Inches Number Picker
        final NumberPicker npInches = (NumberPicker) dialogLayout.findViewById(R.id.np_height_inches_number_picker);
        npInches.setMaxValue(11);
        npInches.setMinValue(0);
        npInches.setWrapSelectorWheel(false);
        npInches.setOnValueChangedListener(this);

        // Height is stored as total inches, e.g. 70 gives 5 feet and 10 inches; a height of 0 or
        // less skips presetting the pickers.
        int height = tempUser.getHeight();
        if (height > 0) {
            int feet = height/12;
            int inches = height%12;
            npFeet.setValue(feet);
            npInches.setValue(inches);
        }

        // Dialog OK btn
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int feet = npFeet.getValue();
                int inches = npInches.getValue();
                // Inverse of the split above: 5 feet and 10 inches give 70.
                int totalInches = (feet * 12) + inches;
                tempUser.setHeight(totalInches);
                // Redraws the height field so it shows the new value.
                initHeight(tempUser);
            }
        });

        // Dialog Cancel btn
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Launch Dialog
        builder.show();
    }

    private void onHeightMetricClick() {
        // Setup Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_my_profile_edit_height);

        // Setup Dialog View
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_my_profile_edit_height_metric, null);
        builder.setView(dialogLayout);

        // Setup Dialog Cm Number Picker
        final NumberPicker npCm = (NumberPicker) dialogLayout.findViewById(R.id.np_height_cm_number_picker);
        // Range 100 to 250 cm; a stored height of 0 or less skips presetting the picker.
        npCm.setMaxValue(250);
        npCm.setMinValue(100);
        npCm.setWrapSelectorWheel(false);
        npCm.setOnValueChangedListener(this);

        int height = tempUser.getHeightCm();
        if (height > 0) npCm.setValue(height);

        // Dialog OK btn
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                int height = npCm.getValue();
                // initHeight then redraws the field from the new centimetre value through
                // getHeightString.
                tempUser.setHeightCm(height);
                initHeight(tempUser);
            }
        });

        // Dialog Cancel btn
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Launch Dialog
        builder.show();
    }

    private void onAboutClick() {
        // Opens the separate about editor; onWindowFocusChanged pulls the about text back when
        // this screen regains focus.
        startActivity(new Intent(this, MyProfileEditAboutActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Same unit rule as the fields: null or US sends pounds and inches, METRIC sends kilograms and
     * centimetres, and any other value sends nothing.
     */
    private void saveProfile() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyProfileEditActivity.this);
        String unit = sp.getString("wl_current_user_unit", null);
        if (unit == null || unit.equals("US")) {
            saveProfileUS(tempUser);
        } else if (unit.equals("METRIC")) {
            saveProfileMetric(tempUser);
        }
    }

    /**
     * Sends the US weight fields with the height in inches. Weights are parsed from the text
     * fields, not taken from tempUser, with a ',' separator read as '.'. An empty or non-numeric
     * weight shows the failure message before any request or dialog.
     */
    private void saveProfileUS(final User userToSave) {
        // isUserValid also copies username, email and birthday from the fields into the draft, so
        // it must run before the request reads them.
        if (isUserValid()) {
            try {
                // A comma decimal such as "72,5" becomes 72.5; the first field that fails stops
                // the save before the later ones are parsed.
                userToSave.starting_weight = Double.parseDouble(startingWeightEditText.getText().toString().replace(',', '.'));
                userToSave.current_weight = Double.parseDouble(currentWeightEditText.getText().toString().replace(',', '.'));
                userToSave.goal_weight = Double.parseDouble(goalWeightEditText.getText().toString().replace(',', '.'));
            } catch (NumberFormatException e) {
                Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_failure);
                return;
            }

            // Shown before the task starts and dismissed in onFinally, which runs after either
            // onSuccess or onException.
            final ProgressDialog progressDialog = new ProgressDialog(MyProfileEditActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Saving Profile");
            progressDialog.show();

            // call runs off the main thread, while the callbacks run on the main thread, where
            // they can show toasts and close the screen.
            SafeAsyncTask<Boolean> updateSelfTask = new SafeAsyncTask<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    serviceProvider.getService(MyProfileEditActivity.this).getSelfEndpoint().updateSelfUS(
                            userToSave.getUsername(),
                            userToSave.getEmail(),
                            userToSave.getGender(),
                            userToSave.getBirthday(),
                            userToSave.getStartingWeight(),
                            userToSave.getCurrentWeight(),
                            userToSave.getGoalWeight(),
                            userToSave.getHeight()
                    );

                    // Reaching this line counts as success; any exception thrown by the request
                    // goes to onException instead.
                    return true;
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    Ln.d(e);

                    // Without a server error message (offline, or no answer) the failure message
                    // is shown.
                    RetrofitError error = e instanceof RetrofitError ? (RetrofitError)e : null;
                    // Each step checks for null: a non-Retrofit exception, a body that is not a
                    // PellalorError, or a response without errors all lead to the generic message.
                    // Only the first server error is shown.
                    PellalorError body = error != null ? (PellalorError)error.getBodyAs(PellalorError.class) : null;
                    String[] errors = body != null && body.getPellalorErrorResponse() != null ? body.getPellalorErrorResponse().getErrors() : null;
                    if (errors != null && errors.length > 0) {
                        Toaster.showLong(MyProfileEditActivity.this, "Oops! " + errors[0]);
                    } else {
                        Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_failure);
                    }
                }

                @Override
                public void onSuccess(Boolean authSuccess) {
                    Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_success);
                    // Leaves the screen only after the server accepted the update.
                    onBackPressed();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    progressDialog.dismiss();
                }
            };
            updateSelfTask.execute();
        }
    }

    /**
     * Mirrors saveProfileUS, but fills the kilogram fields and sends the height in centimetres
     * through updateSelfMetric.
     */
    private void saveProfileMetric(final User userToSave) {
        if (isUserValid()) {
            try {
                userToSave.starting_weight_kg = Double.parseDouble(startingWeightEditText.getText().toString().replace(',', '.'));
                userToSave.current_weight_kg = Double.parseDouble(currentWeightEditText.getText().toString().replace(',', '.'));
                userToSave.goal_weight_kg = Double.parseDouble(goalWeightEditText.getText().toString().replace(',', '.'));
            } catch (NumberFormatException e) {
                Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_failure);
                return;
            }

            final ProgressDialog progressDialog = new ProgressDialog(MyProfileEditActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Saving Profile");
            progressDialog.show();

            SafeAsyncTask<Boolean> updateSelfTask = new SafeAsyncTask<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    serviceProvider.getService(MyProfileEditActivity.this).getSelfEndpoint().updateSelfMetric(
                            userToSave.getUsername(),
                            userToSave.getEmail(),
                            userToSave.getGender(),
                            userToSave.getBirthday(),
                            userToSave.getStartingWeightKg(),
                            userToSave.getCurrentWeightKg(),
                            userToSave.getGoalWeightKg(),
                            userToSave.getHeightCm()
                    );

                    return true;
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    Ln.d(e);

                    // As in saveProfileUS, the screen stays open on every failure.
                    RetrofitError error = e instanceof RetrofitError ? (RetrofitError)e : null;
                    // Same outcome as the US path written with nested checks: the first server
                    // error if there is one, the generic failure message otherwise.
                    if (error != null) {
                        PellalorError body = (PellalorError)error.getBodyAs(PellalorError.class);
                        String[] errors = body != null && body.getPellalorErrorResponse() != null ? body.getPellalorErrorResponse().getErrors() : null;
                        if (errors != null && errors.length > 0) {
                            Toaster.showLong(MyProfileEditActivity.this, "Oops! " + errors[0]);
                        } else {
                            Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_failure);
                        }
                    } else {
                        Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_failure);
                    }
                }

                @Override
                public void onSuccess(Boolean authSuccess) {
                    Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_success);
                    onBackPressed();
                }

                @Override
                protected void onFinally() throws RuntimeException {
                    progressDialog.dismiss();
                }
            };
            updateSelfTask.execute();
        }
    }

    /**
     * Copies the three text fields into tempUser first, then checks username before email, so only
     * the first blank field is reported; text made only of spaces counts as filled.
     */
    private boolean isUserValid() {
        boolean result = false;

        tempUser.username = usernameEditText.getText().toString();
        tempUser.email = emailEditText.getText().toString();
        tempUser.birthday = dobEditText.getText().toString();

        if (tempUser.username.equals("")) {
            Toaster.showLong(MyProfileEditActivity.this, "Username cannot be blank");
        } else if (tempUser.email.equals("")) {
            Toaster.showLong(MyProfileEditActivity.this, "Email cannot be blank");
        } else {
            result = true;
        }
        return result;

    }

    /**
     * Request code for the chooser; it only has to differ from Crop.REQUEST_CROP so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Camera target file chosen before the chooser opens; handlePick uses it only when the result
     * looks like a camera capture.
     */
    private Uri outputFileUri;
    public void openImageIntent(View view) {

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
        root.mkdirs();
        // The millisecond time gives each pick its own file name, of the form pellalor_ plus the
        // time plus .jpg.
        final String fname = "pellalor_" + System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        startActivityForResult(chooserIntent, REQUEST_PICK);
    }

    private void handlePick(int resultCode, Intent result) {
        if (resultCode != RESULT_OK) {
            return;
        }

        // A null result or an ACTION_IMAGE_CAPTURE action counts as a camera shot and uses
        // outputFileUri; otherwise the content Uri from getData is used, and a null Uri starts no
        // crop.
        final boolean isCamera;
        if (result == null) {
            isCamera = true;
        } else {
            final String action = result.getAction();
            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }

        Uri selectedImageUri;
        if (isCamera) {
            selectedImageUri = outputFileUri;
        } else {
            selectedImageUri = result == null ? null : result.getData();
        }

        if (selectedImageUri != null) {
            beginCrop(selectedImageUri);
        }
    }

    private void beginCrop(Uri source) {
        // Always the same cache file name, so each crop overwrites the previous one; asSquare
        // fixes a 1:1 ratio, matching the 620 by 620 scaling later.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop returns neither code and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            updateProfileAvatar(uri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProfileAvatar(Uri uri) {
        Bitmap scaledBitmap;
        final String image;

        try {
            // The crop is already square, so scaling to 620 by 620 keeps its proportions; true
            // turns on filtering during scaling.
            scaledBitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri), 620, 620, true);
            image = BitmapUtil.bitmapToBase64(scaledBitmap);
            // Reached only when decoding and scaling succeed; an IOException shows a toast and
            // uploads nothing.
            saveProfileAvatar(image);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Oops! Could not scale photo. Please hit back and try again.", Toast.LENGTH_SHORT).show();
        }

    }

    private void saveProfileAvatar(final String image) {

        // Uploads the base64 image through updateSelfAvatar with the same progress dialog pattern
        // as the profile save, but the screen stays open after success.
        final ProgressDialog progressDialog = new ProgressDialog(MyProfileEditActivity.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Saving Avatar");
        progressDialog.show();

        final SafeAsyncTask<Boolean> updateUserTask = new SafeAsyncTask<Boolean>() {

            public Boolean call() throws Exception {

                serviceProvider.getService(MyProfileEditActivity.this).getSelfEndpoint().updateSelfAvatar(image);

                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {

                // A RetrofitError shows no toast here; only other exceptions show the avatar
                // failure message.
                if (!(e instanceof RetrofitError)) {
                    Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_avatar_failure);
                }


            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                Toaster.showLong(MyProfileEditActivity.this, R.string.message_profile_edit_avatar_success);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                progressDialog.dismiss();
                // onFinally runs after success and failure alike, so in both cases the draft takes
                // user's thumbnail and initUser refills every field from the draft.
                tempUser.avatar_thumb_64 = user.getAvatarThumb64();
                initUser(tempUser);

            }
        };

        updateUserTask.execute();
    }

    /**
     * Inner class used on the three weight fields; filter returns null to keep the typed text and
     * an empty string to drop it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Maximum digits allowed after the separator; every weight field here passes 1.
         */
        private final int decimalDigits;

        /**
         * Constructor.
         *
         * @param decimalDigits maximum decimal digits
         */
        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Finds the first '.' or ',' already in the field; -1 means there is none yet, and
            // then any input, a separator included, is kept.
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // dest already holds a decimal separator, so a second one is rejected.
                if ( source.equals(".") || source.equals(",") ) {
                    return "";
                }

                // Input before the separator is always accepted.
                if (dend <= dotPos) {
                    return null;
                }

                // If the decimal digits after the separator has reached its maximum and the new
                // insertion position is beyond that, do not insert anything.
                if (len - dotPos > decimalDigits) {
                    return "";
                }
            }

            return null;
        }
    }
}
