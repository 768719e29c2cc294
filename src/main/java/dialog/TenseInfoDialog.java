/*
 * Shows one tense, using getNameTarget() as the title and the description's text as the message.
 * The tense comes from a ViewModel scoped to the host activity rather than from fragment
 * arguments, so the caller must call setTense on that model before showing the dialog. A dialog
 * recreated after a configuration change finds the same tense, because the model outlives the
 * fragment.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.selvotra.android.business.model.CourseContent;

/**
 * Shows a tense's name and description. Callers hand the tense over through the activity-scoped
 * TenseInfoViewModel before show().
 */
public class TenseInfoDialog extends DialogFragment {

    /**
     * There is one instance per activity, so the last setTense before onCreateDialog decides what
     * is shown.
     */
    public static class TenseInfoViewModel extends ViewModel {
        private CourseContent.Tense tense;

        public CourseContent.Tense getTense() {
            return tense;
        }

        public void setTense(CourseContent.Tense tense) {
            this.tense = tense;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CourseContent.Tense tense = new ViewModelProvider(requireActivity()).get(TenseInfoViewModel.class).getTense();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setPositiveButton(android.R.string.ok, null);
        // With no tense set, the dialog still opens, showing only the OK button with no title or
        // message.
        if (tense != null) {
            builder.setTitle(tense.getNameTarget()).setMessage(tense.getDescription().getText());
        }
        return builder.create();
    }
}
