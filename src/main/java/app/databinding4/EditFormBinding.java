/*
 * Holds typed references to the views of an edit-form layout whose root is a LinearLayout: a label
 * text view, two text input fields and a toolbar. The inflate overloads inflate the layout and
 * pass its root to bind. bind looks up each child by ID in a fixed order and builds the immutable
 * binding only once all four are found. If any lookup fails, bind throws with the resource name of
 * the first missing ID, so callers get either a complete binding or an exception, never a partial
 * one.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class EditFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final Toolbar toolbar;

  private EditFormBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView label,
      @NonNull TextInputEditText firstInput, @NonNull TextInputEditText secondInput,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.label = label;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation passes false for attaching so the returned View is the layout root itself rather
    // than the parent. Attaching is done by hand next, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(app.res.LayoutIds.editForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID being
    // searched, so the code after the block can report exactly which view is missing.
    missingId: {
      id = ViewIds.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.firstInput;
      TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = ViewIds.secondInput;
      TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of another type throws
      // ClassCastException here.
      return new EditFormBinding((LinearLayout) rootView, label, firstInput, secondInput, toolbar);
    }
    // getResourceName turns the numeric ID into its resource name for the message. For example, a
    // missing toolbar reports the toolbar's ID name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
