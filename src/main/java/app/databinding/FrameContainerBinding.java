/*
 * Follows the same pattern as the frame binding but inflates Layout2.frameContainer. The root
 * FrameLayout is the only bound view, reachable through getRoot and the public container field,
 * and bind only null-checks and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import res.Layout2;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  private FrameContainerBinding(@NonNull FrameLayout root, @NonNull FrameLayout container) {
    this.root = root;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Shorthand for inflating with no parent and without attaching; the caller must add the returned
   * root to a view hierarchy itself.
   */
  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.frameContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and root are one object; a root of any other type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;
    return new FrameContainerBinding((FrameLayout) rootView, container);
  }
}
