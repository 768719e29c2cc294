/*
 * Binds course_wizard_word_item, a LinearLayout row with a remove button view and a word text.
 * inflate creates the row and bind resolves both children, throwing with the missing id's resource
 * name when either is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for course_wizard_word_item: a LinearLayout root with removeButton, wordText.
 */
public final class CourseWizardWordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View removeButton;

  @NonNull
  public final SelvotraTextView wordText;

  private CourseWizardWordItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull View removeButton,
      @NonNull SelvotraTextView wordText) {
    this.rootView = rootView;
    this.removeButton = removeButton;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseWizardWordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; the caller adds getRoot() to a container before it can appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseWizardWordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.course_wizard_word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseWizardWordItemBinding bind(@NonNull View rootView) {
    int id;
    // Two steps, removeButton then wordText; id is reassigned before each lookup so the error
    // below reports whichever failed first.
    missingId: {
      id = R.id.removeButton;
      View removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.wordText;
      // Typed as SelvotraTextView; a view of another class under this id gives ClassCastException
      // instead of the missing-view error.
      SelvotraTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      return new CourseWizardWordItemBinding((LinearLayout) rootView, removeButton, wordText);
    }
    // Builds the message from the resource name, not the numeric id, so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
