/*
 * Settings screen built as a list of section headers and tappable entries. A tap's list position
 * picks an action: open another screen, show a dialog, start an email, or confirm sign-out. The
 * goal and weight-unit dialogs return their choice through onActivityResult. A changed choice is
 * saved to shared preferences first and then sent to the settings endpoint in a background task.
 * Dependencies are injected in onCreate. Views are bound and the list is built in
 * onActivityCreated, which also restores the current unit and goal indexes from preferences.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.Views;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pellalor.android.Injector;
import com.pellalor.android.R;
import com.pellalor.android.PellalorApplication;
import com.pellalor.android.core.model.User;
import com.pellalor.android.core.util.PellalorServiceProvider;
import com.pellalor.android.util.Ln;
import com.pellalor.android.util.SafeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public class SettingsFragment extends Fragment {

    /**
     * These are list positions, not ids; they must match the order of adds in onActivityCreated.
     * Index 0 is an empty section, 1 Inspired, 2 Goal, 3 the SETTINGS header, 4 Weight Unit, 5 the
     * SUPPORT header, 6 FAQ, 7 Terms, 8 Feedback, 9 a spacer, 10 Sign Out. Headers and spacers
     * have no constant, so tapping them does nothing.
     */
    private static final int INSPIRED = 1;
    private static final int GOAL = 2;
    private static final int WEIGHT_UNIT = 4;
    private static final int FAQ = 6;
    private static final int TERMS_OF_SERVICE = 7;
    private static final int SEND_FEEDBACK = 8;
    private static final int SIGN_OUT = 10;

    /**
     * Request codes given to each dialog through setTargetFragment. onActivityResult uses them to
     * tell which dialog answered.
     */
    private static final int SETTINGS_WEIGHT_UNIT_DIALOG_FRAGMENT = 1;
    private static final int SETTINGS_GOAL_DIALOG_FRAGMENT = 2;

    /**
     * Filled by SettingsFragment$$InjectAdapter when Injector.inject runs in onCreate.
     */
    @Inject protected PellalorServiceProvider serviceProvider;
    @Inject protected SharedPreferences prefs;

    ArrayList<GenericListItem> items = new ArrayList<GenericListItem>();
    @InjectView(R.id.settings_list_view) protected ListView listView;

    /**
     * Preference values, in dialog order: a dialog's returned position indexes straight into these
     * arrays. The first entry is the fallback when a stored value is missing from the array.
     */
    final static public String[] goals = {"wl_high", "wl_medium", "wl_low"};
    final String[] units = {"US", "METRIC"};

    /**
     * Current selection, sent to each dialog as its preselected row. Stays 0 when no preference
     * has been stored yet.
     */
    private int unitIndex;
    private int goalIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onActivityCreated, which reads prefs.
        Injector.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Settings");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A screen view is reported only when the fragment becomes visible, not when the hint is
        // cleared.
        if (isVisibleToUser) {
            // Get tracker.
            Tracker t = ((PellalorApplication) getActivity().getApplication()).getTracker(
                    PellalorApplication.TrackerName.APP_TRACKER);
            t.setScreenName("Settings");

            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds listView from the created view; without this, listView is null in the setAdapter
        // call below.
        Views.inject(this, getView());

        // The order of these adds fixes the positions that the click constants rely on. A view made
        // again starts from an empty list.
        items.clear();
        items.add(new GenericListSectionItem(""));
        items.add(new GenericListEntryItem("Posts I've been inspired by",
                "Posts I've been inspired by"));
        items.add(new GenericListEntryItem("Goal", "Goal"));
        items.add(new GenericListSectionItem("SETTINGS"));
        items.add(new GenericListEntryItem("Weight Unit", "Weight Unit"));
        items.add(new GenericListSectionItem("SUPPORT"));
        items.add(new GenericListEntryItem("FAQ", "FAQ"));
        items.add(new GenericListEntryItem("Terms of Service", "Terms of Service"));
        items.add(new GenericListEntryItem("Send Feedback", "Send Feedback"));
        items.add(new GenericListSectionItem(""));
        items.add(new GenericListEntryItem("Sign Out", "Sign Out"));
        items.add(new GenericListSectionItem(""));

        GenericListAdapter adapter = new GenericListAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        // The anonymous listener only forwards the tapped position, which onListItemClick maps to
        // an action.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                SettingsFragment.this.onListItemClick((ListView) parent, view, position, id);
            }
        });

        // Example: a stored "METRIC" gives indexOf 1, so unitIndex is 1. An unknown value gives
        // -1, which Math.max raises to 0, "US". With no stored value the index stays unchanged.
        String unit = prefs.getString("wl_current_user_unit", null);
        if (unit != null) {
            unitIndex = Arrays.asList(units).indexOf(unit);
            unitIndex = Math.max(0, unitIndex);
        }

        String goal = prefs.getString("wl_current_user_goal", null);
        if (goal != null) {
            goalIndex = Arrays.asList(goals).indexOf(goal);
            goalIndex = Math.max(0, goalIndex);
        }
    }

    /**
     * Each dialog sends back its chosen row as the "position" extra, which defaults to 0 when
     * absent. A cancelled dialog, or a result other than RESULT_OK, leaves the settings unchanged.
     */
    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        case SETTINGS_WEIGHT_UNIT_DIALOG_FRAGMENT: {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                // Only a real change that falls inside the array is saved. Choosing "METRIC" when
                // unitIndex is already 1 does nothing, and a position of 2 is ignored because
                // units has only 2 entries.
                if (position != unitIndex && position < units.length) {
                    unitIndex = position;
                    updateWeightUnit(units[position]);
                }
            }
            break;
        }
        case SETTINGS_GOAL_DIALOG_FRAGMENT: {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", 0);

                if (position != goalIndex && position < goals.length) {
                    goalIndex = position;
                    updateGoal(goals[position]);
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Positions not listed, such as section headers, fall through without any action.
     */
    public void onListItemClick(ListView listView, View view, int position, long id) {
        switch (position) {
        case INSPIRED:
            openPostsInspiredBy();
            break;
        case GOAL:
            editGoal();
            break;
        case WEIGHT_UNIT:
            editWeightUnit();
            break;
        case FAQ:
            openFAQ();
            break;
        case TERMS_OF_SERVICE:
            openTermsOfService();
            break;
        case SEND_FEEDBACK:
            sendFeedback();
            break;
        case SIGN_OUT:
            signOut();
            break;
        }
    }

    private void openPostsInspiredBy() {
        startActivity(new Intent(getActivity(), InspiredPostListActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void editWeightUnit() {
        SettingsWeightUnitDialogFragment dialogFrag =
                SettingsWeightUnitDialogFragment.newInstance(unitIndex);
        // The target fragment and request code are how the dialog routes its result back to this
        // fragment's onActivityResult.
        dialogFrag.setTargetFragment(SettingsFragment.this, SETTINGS_WEIGHT_UNIT_DIALOG_FRAGMENT);
        dialogFrag.show(getFragmentManager().beginTransaction(), "dialog");
    }

    private void editGoal() {
        SettingsGoalDialogFragment dialogFragment = SettingsGoalDialogFragment.newInstance(goalIndex);
        dialogFragment.setTargetFragment(SettingsFragment.this, SETTINGS_GOAL_DIALOG_FRAGMENT);
        dialogFragment.show(getFragmentManager().beginTransaction(), "dialog");
    }

    private void openFAQ() {
        startActivity(new Intent(getActivity(), WebFAQActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void openTermsOfService() {
        startActivity(new Intent(getActivity(), WebTermsOfServiceActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Opens a chooser for any app that handles plain-text sends. The message is prefilled with a
     * recipient, a subject, and a body that ends with the current user's username.
     */
    private void sendFeedback() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        User user = User.getCurrentUser(getActivity());
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@feedback.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pellalor Android App");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + "Username: " + user.username);

        getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Asks for confirmation first. Only the positive button reaches signOutConfirmation; the
     * negative listener is empty, so the dialog just closes.
     */
    private void signOut() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_sign_out)
                .setMessage(R.string.dialog_message_sign_out)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        signOutConfirmation();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void signOutConfirmation() {
        ((MainActivity) getActivity()).resetServices();
    }

    /**
     * The preference is written before the server call, so the local choice persists even if the
     * request fails.
     */
    private void updateWeightUnit(final String unit) {
        prefs.edit().putString("wl_current_user_unit", unit).apply();
        updateSettings(unit, null);
    }

    private void updateGoal(final String goal) {
        prefs.edit().putString("wl_current_user_goal", goal).apply();
        updateSettings(null, goal);
    }

    /**
     * Exactly one of unit and goal is non-null, depending on which setting changed. The endpoint
     * call happens in call(). Its Boolean result is ignored, and an exception is only logged, so
     * the user gets no feedback either way.
     */
    private void updateSettings(final String unit, final String goal) {
        new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                serviceProvider.getService(getActivity()).getSettingsEndpoint()
                        .updateSettings(unit, goal);

                return true;
            }

            @Override
            public void onSuccess(Boolean authSuccess) {}

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                Ln.d(e);
            }

        }.execute();
    }

}
