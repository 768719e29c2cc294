/*
 * Binds the price_row layout, a linear root with a title text view and a value text view, both
 * exposed as final fields. inflate builds the tree and calls bind. bind finds title first and
 * value second, and throws on the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for price_row: a LinearLayout root with title and value.
 */
public final class PriceRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView value;

  private PriceRowBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView value) {
    this.rootView = rootView;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to the inflater for layout params only. The later addView performs any
    // attaching.
    View root = inflater.inflate(R.layout.price_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceRowBinding bind(@NonNull View rootView) {
    // Keeps the id last searched, which is the id the exception reports after a break.
    int id;
    missingId: {
      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only once title was found, so a failure here reports R.id.value.
      id = R.id.value;
      SelvotraTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout, and any other root type throws ClassCastException.
      return new PriceRowBinding(
          (LinearLayout) rootView,
          title,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
