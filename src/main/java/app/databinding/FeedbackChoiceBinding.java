/*
 * Binds the feedback_choice layout to four typed SelvotraTextView fields: a title, a body, and
 * cancel and confirm buttons. inflate builds the views and attaches them only if asked. bind finds
 * the four ids one after another and returns a binding when all of them exist, or throws naming
 * the first missing one.
 */
package app.databinding;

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
 * Binding for feedback_choice: a LinearLayout root with bodyText, cancelButton, confirmButton,
 * titleText.
 */
public final class FeedbackChoiceBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView bodyText;

  @NonNull
  public final SelvotraTextView cancelButton;

  @NonNull
  public final SelvotraTextView confirmButton;

  @NonNull
  public final SelvotraTextView titleText;

  private FeedbackChoiceBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView bodyText,
      @NonNull SelvotraTextView cancelButton,
      @NonNull SelvotraTextView confirmButton,
      @NonNull SelvotraTextView titleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only provides layout params. The manual
    // addView below is what attaches the view, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup so that a break carries the missing id out of the
    // block.
    missingId: {
      id = R.id.bodyText;
      SelvotraTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      SelvotraTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // confirmButton is checked after cancelButton, so if both are missing the exception names
      // cancelButton.
      id = R.id.confirmButton;
      SelvotraTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new FeedbackChoiceBinding(
          (LinearLayout) rootView,
          bodyText,
          cancelButton,
          confirmButton,
          titleText);
    }
    // Runs only after a break; getResourceName gives the id's resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
