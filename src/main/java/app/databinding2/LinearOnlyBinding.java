/*
 * Binds the linear_only layout, whose only referenced view is its LinearLayout root. inflate
 * builds the view and calls bind, which has no children to look up and just checks and casts the
 * root.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import resources.R;

public final class LinearOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearOnlyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.linear_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearOnlyBinding bind(@NonNull View rootView) {
    // The only check here: a null root throws with the message rootView, while a non-LinearLayout
    // root fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LinearOnlyBinding((LinearLayout) rootView);
  }
}
