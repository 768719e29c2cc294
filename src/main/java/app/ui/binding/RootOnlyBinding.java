/*
 * Binds a layout whose only exposed view is its FrameLayout root, with no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.exercise.LayoutIds;

public final class RootOnlyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private RootOnlyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RootOnlyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.layoutId01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootOnlyBinding bind(@NonNull View rootView) {
    // With no child lookup that could fail, a null root is rejected here with a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root of any type other than FrameLayout fails this cast.
    return new RootOnlyBinding((FrameLayout) rootView);
  }
}
