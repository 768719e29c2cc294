/*
 * Reads every value it shows from the fragment's arguments bundle in onCreateDialog and builds an
 * AlertDialog from them. Each exit from the dialog finishes the host activity: the close button,
 * either positive action, and cancelling through onCancel. The positive button depends on which of
 * the next-exercise intent and the custom link the arguments carry.
 */
package dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.selvotra.android.R;

/**
 * Shown when an exercise is completed: its title and text, a link to the next exercise when one
 * was handed in, or the custom link with its label in its place. Any exit closes the exercise.
 */
public class ExerciseCompletedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // they must be set before the dialog is created.
        Bundle args = requireArguments();
        final Intent nextExercise = args.getParcelable("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_NEXT_EXERCISE");
        final Uri customUri = args.getParcelable("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_CUSTOM_URI");

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_TITLE"))
                .setMessage(args.getString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_TEXT"))
                .setNegativeButton(R.string.exercise_completed_close, (d, which) -> requireActivity().finish());
        // nextExercise takes priority, so when both it and customUri are given, the custom link is
        // ignored. With neither, the dialog shows only the close button.
        if (nextExercise != null) {
            builder.setPositiveButton(R.string.exercise_completed_next, (d, which) -> {
                startActivity(nextExercise);
                requireActivity().finish();
            });
        } else if (customUri != null) {
            builder.setPositiveButton(args.getString("io.selvotra.android.dialog.ExerciseCompletedDialog.EXTRA_CUSTOM_URI_LABEL"), (d, which) -> {
                // Opens customUri with ACTION_VIEW so the system picks a handler, then finishes
                // the exercise.
                startActivity(new Intent(Intent.ACTION_VIEW, customUri));
                requireActivity().finish();
            });
        }
        return builder.create();
    }

    /**
     * A back press or a touch outside cancels the dialog without any button, so this finishes the
     * activity as well. getActivity is checked because the fragment may no longer be attached.
     */
    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
