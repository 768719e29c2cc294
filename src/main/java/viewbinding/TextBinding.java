/*
 * Gives typed access to the single text view inflated from res.Layouts.text. inflate builds it
 * without attaching and adds it to parent only when attachToParent is true. bind then null-checks
 * and casts it.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.base.view.SelvotraTextView;

/**
 * The root is a SelvotraTextView, and no other views are bound.
 */
public final class TextBinding implements ViewBinding {
  @NonNull
  private final SelvotraTextView rootView;

  private TextBinding(@NonNull SelvotraTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SelvotraTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent lets the inflater apply layout params without attaching the view.
    View root = inflater.inflate(res.Layouts.text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextBinding bind(@NonNull View rootView) {
    // Checked explicitly because a null reference would pass the cast and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a SelvotraTextView.
    return new TextBinding((SelvotraTextView) rootView);
  }
}
