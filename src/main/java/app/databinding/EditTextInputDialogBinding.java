/*
 * Binds the edit_text_input_dialog layout to typed fields for an edit text, a title and two
 * buttons. inflate creates the views and attaches them only if asked. bind resolves each of the
 * four ids in turn and builds the binding. A missing view ends bind with an exception naming that
 * id.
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

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for edit_text_input_dialog: a LinearLayout root with input, negativeButton,
 * positiveButton, titleView.
 */
public final class EditTextInputDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * input is the only SelvotraEditText here; the other three views are SelvotraTextView.
   */
  @NonNull
  public final SelvotraEditText input;

  @NonNull
  public final SelvotraTextView negativeButton;

  @NonNull
  public final SelvotraTextView positiveButton;

  @NonNull
  public final SelvotraTextView titleView;

  private EditTextInputDialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraEditText input,
      @NonNull SelvotraTextView negativeButton,
      @NonNull SelvotraTextView positiveButton,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.input = input;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so layout params still come from the parent, then adds the root
    // by hand. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.edit_text_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextInputDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id left on the missing view.
    missingId: {
      id = R.id.input;
      SelvotraEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      SelvotraTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      SelvotraTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // titleView is checked last, so it is named in the error only when the other three views
      // were found.
      id = R.id.titleView;
      SelvotraTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new EditTextInputDialogBinding(
          (LinearLayout) rootView,
          input,
          negativeButton,
          positiveButton,
          titleView);
    }
    // Reached only after a break; the message ends with the missing view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
