/*
 * Ties the input layout to a hint text view and an editable text field. The inflate forms build
 * the layout, add it to a parent when asked and pass the root to bind. bind finds hint, then text,
 * and builds the binding only when both exist; otherwise it throws a NullPointerException naming
 * the missing one.
 */
package app.binding;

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
 * Binding for input: a LinearLayout root with hint, text.
 */
public final class InputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView hint;

  @NonNull
  public final SelvotraEditText text;

  private InputBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView hint,
      @NonNull SelvotraEditText text) {
    this.rootView = rootView;
    this.hint = hint;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The two-argument form always attaches, so parent must be non-null here: the root is inflated
    // against it and then added to it.
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing, the root is already in parent as bind
    // throws.
    return bind(root);
  }

  @NonNull
  public static InputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.text;
      // text must be a SelvotraEditText. A view of another class under this id fails the cast at
      // assignment and never reaches the missing-view message.
      SelvotraEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new InputBinding((LinearLayout) rootView, hint, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
