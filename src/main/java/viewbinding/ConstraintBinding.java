/*
 * Wraps a layout whose root is a ConstraintLayout and exposes that root twice, through getRoot and
 * as content. inflate inflates res.Layouts.constraint without attaching, optionally adds it to
 * parent, and hands the root to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns both from the one cast root.
   */
  @NonNull
  public final ConstraintLayout content;

  private ConstraintBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.constraint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException before any binding is built.
    ConstraintLayout content = (ConstraintLayout) rootView;

    return new ConstraintBinding((ConstraintLayout) rootView, content);
  }
}
