/*
 * Wraps the blank layout, whose root has nothing for the binding to find, so binding never looks
 * anything up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for blank: a LinearLayout root with no child views.
 */
public final class BlankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BlankBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view itself, so the returned root is the layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.blank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlankBinding bind(@NonNull View rootView) {
    // No lookups can fail here. The only check is the cast, which throws a ClassCastException if
    // rootView is not a LinearLayout.
    return new BlankBinding((LinearLayout) rootView);
  }
}
