/*
 * Binds an edit-text layout with a LinearLayout root to typed fields: one edit text and two text
 * views. inflate inflates the layout unattached, optionally adds it to the parent, then hands the
 * root to bind. bind looks up the three children by ID in order and stops at the first one
 * missing. A missing view makes bind throw NullPointerException naming that ID's resource name;
 * otherwise it returns a binding whose fields are fixed for its lifetime.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

public final class EditTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraEditText input;

  @NonNull
  public final SelvotraTextView firstText;

  @NonNull
  public final SelvotraTextView secondText;

  private EditTextBinding(@NonNull LinearLayout rootView, @NonNull SelvotraEditText editText,
      @NonNull SelvotraTextView firstText, @NonNull SelvotraTextView secondText) {
    this.rootView = rootView;
    // The view found under ViewIds.editText is stored in the field named input.
    this.input = editText;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // If attachToParent is true and parent is null, the addView call below throws
    // NullPointerException.
    View root = inflater.inflate(app.res.LayoutIds.editText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides which ID is reported when several are missing; here the edit
      // text is checked first.
      id = ViewIds.editText;
      SelvotraEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = ViewIds.firstText;
      SelvotraTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      SelvotraTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new EditTextBinding((LinearLayout) rootView, editText, firstText, secondText);
    }
    // Reached only by a break above, so id is the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
