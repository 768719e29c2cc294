/*
 * Binds the fast_tracking_not_qualified layout, whose LinearLayout root must contain a view with
 * id closeButton. Both inflate overloads lead into bind. bind either returns a binding holding
 * that view or throws a NullPointerException that names the missing id.
 */
package io.selvotra.android.learn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for fast_tracking_not_qualified: a LinearLayout root with closeButton.
 */
public final class FastTrackingNotQualifiedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  private FastTrackingNotQualifiedBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FastTrackingNotQualifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastTrackingNotQualifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A given parent only lends layout params, and when
    // attachToParent is true the root is added explicitly below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fast_tracking_not_qualified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FastTrackingNotQualifiedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      // If closeButton is absent, id still holds R.id.closeButton after the break, which is how
      // the message below names it.
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root passed to bind is not a LinearLayout.
      return new FastTrackingNotQualifiedBinding((LinearLayout) rootView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
