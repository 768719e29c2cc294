/*
 * Binds add_text_dialog, giving typed access to its root LinearLayout, an edit field and a paste
 * control held as a plain View. inflate produces the tree, and bind checks that both children
 * exist before the private constructor stores them.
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

import io.selvotra.android.base.view.SelvotraEditText;

import io.selvotra.android.R;

/**
 * Binding for add_text_dialog: a LinearLayout root with input, pasteButton.
 */
public final class AddTextDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraEditText input;

  @NonNull
  public final View pasteButton;

  private AddTextDialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraEditText input,
      @NonNull View pasteButton) {
    this.rootView = rootView;
    this.input = input;
    this.pasteButton = pasteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the content is returned detached and without parent
    // layout params, ready for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTextDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // input is checked before pasteButton, so when both are absent the thrown message names
      // input.
      id = R.id.input;
      SelvotraEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.pasteButton;
      View pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both lookups succeed, and it throws
      // ClassCastException for any other root type.
      return new AddTextDialogBinding((LinearLayout) rootView, input, pasteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
