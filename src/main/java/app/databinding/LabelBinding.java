/*
 * Gives typed access to the label layout's root text view, with inflate passing the new view
 * straight into bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Layout2;

/**
 * The label layout is one SelvotraTextView; bind just casts the root, and any other root type
 * throws ClassCastException.
 */
public final class LabelBinding implements ViewBinding {
  @NonNull
  private final SelvotraTextView root;

  private LabelBinding(@NonNull SelvotraTextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public SelvotraTextView getRoot() {
    return root;
  }

  /**
   * Inflates with attachToRoot false so the parent supplies only layout parameters, then adds the
   * view itself when asked. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored, and getRoot would then
    // return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LabelBinding((SelvotraTextView) rootView);
  }
}
