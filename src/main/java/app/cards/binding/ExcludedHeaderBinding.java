/*
 * Binds excluded_header, whose only tracked view is the LinearLayout root. Both inflate overloads
 * end in bind, which wraps the root without any child lookups.
 */
package app.cards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for excluded_header: a LinearLayout root with no child views.
 */
public final class ExcludedHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ExcludedHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExcludedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attach false so parent only lends layout params. parent must be non-null if
   * attachToParent is true.
   */
  @NonNull
  public static ExcludedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.excluded_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no required children there is no missing-view check. The only failure is a
   * ClassCastException when the given view is not a LinearLayout.
   */
  @NonNull
  public static ExcludedHeaderBinding bind(@NonNull View rootView) {
    return new ExcludedHeaderBinding((LinearLayout) rootView);
  }
}
