/*
 * Wraps the viewbinding_title layout, whose root is the only view it exposes. inflate builds the
 * tree and bind wraps it with no child lookups, so getRoot is the sole accessor.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for viewbinding_title: a LinearLayout root with no child views.
 */
public final class TitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewbinding_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    // With no required children, bind has no missing-view error path, and only the cast can fail
    // here.
    return new TitleBinding((LinearLayout) rootView);
  }
}
