/*
 * Wraps the title layout, whose root is itself the text view. There is nothing to look up, so the
 * binding only holds that typed root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for title: a SelvotraTextView root with no child views.
 */
public final class TitleBinding implements ViewBinding {
  @NonNull
  private final SelvotraTextView rootView;

  private TitleBinding(@NonNull SelvotraTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SelvotraTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root is not attached and gets no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBinding bind(@NonNull View rootView) {
    // Binding only casts the root; a root that is not a SelvotraTextView throws ClassCastException
    // here.
    return new TitleBinding((SelvotraTextView) rootView);
  }
}
