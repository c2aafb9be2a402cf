/*
 * Lets the user pick one goal: newInstance stores the current index in the arguments,
 * onCreateDialog shows the settings_goals array with that row checked, and the first tap hands the
 * tapped index back to the target fragment and closes the dialog.
 */
package com.pellalor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pellalor.android.R;

/**
 * Single-choice list of the goals, in the order of SettingsFragment.goals. The chosen position
 * goes back to the target fragment's onActivityResult in the "position" extra.
 */
public class SettingsGoalDialogFragment extends DialogFragment {

    public static SettingsGoalDialogFragment newInstance(int selected) {
        SettingsGoalDialogFragment fragment = new SettingsGoalDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field so the current choice survives when the dialog
        // is recreated.
        args.putInt("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_dialog_settings_goal)
                .setSingleChoiceItems(R.array.settings_goals, getArguments().getInt("selected"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The caller must set a target fragment before showing; the result
                                // is delivered by a direct call, not through the activity.
                                getTargetFragment().onActivityResult(getTargetRequestCode(),
                                        Activity.RESULT_OK, new Intent().putExtra("position", which));
                                dismiss();
                            }
                        })
                .create();
    }
}
