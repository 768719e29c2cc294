/*
 * Binds the linear layout, whose root LinearLayout is its only bound view. inflate creates it and
 * bind null-checks and casts it, with no child lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import res.Layout2;

public final class LinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private LinearBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Only this three-argument form exists here, so a caller with no parent passes null and false.
   */
  @NonNull
  public static LinearBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new LinearBinding((LinearLayout) rootView);
  }
}
