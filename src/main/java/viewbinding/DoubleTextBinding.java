/*
 * Wraps the single-view layout res.Layouts.doubleText. inflate inflates it unattached, optionally
 * adds it to parent, and passes it to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.base.view.SelvotraTextView;

/**
 * The root of res.Layouts.doubleText is a SelvotraTextView. The same view is also exposed as
 * textView.
 */
public final class DoubleTextBinding implements ViewBinding {
  @NonNull
  private final SelvotraTextView rootView;

  /**
   * Alias of rootView; a change made through either reference affects the same view.
   */
  @NonNull
  public final SelvotraTextView textView;

  private DoubleTextBinding(@NonNull SelvotraTextView rootView,
      @NonNull SelvotraTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public SelvotraTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DoubleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.doubleText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoubleTextBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly because a cast of null would succeed and store null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is a different view type. The same
    // reference then fills both constructor arguments.
    SelvotraTextView textView = (SelvotraTextView) rootView;

    return new DoubleTextBinding((SelvotraTextView) rootView, textView);
  }
}
