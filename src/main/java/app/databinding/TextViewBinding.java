/*
 * Exposes the text view layout's root as a SelvotraTextView. inflate inflates Layout2.textView,
 * attaches it if asked, and returns the wrapper that bind builds.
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
 * The layout is a single SelvotraTextView with no bound children, so bind only casts the root.
 */
public final class TextViewBinding implements ViewBinding {
  @NonNull
  private final SelvotraTextView root;

  private TextViewBinding(@NonNull SelvotraTextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public SelvotraTextView getRoot() {
    return root;
  }

  /**
   * Inflates detached so the parent only supplies layout parameters, then calls addView itself
   * when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static TextViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.textView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    // Stops a null root before the cast, which would otherwise let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TextViewBinding((SelvotraTextView) rootView);
  }
}
