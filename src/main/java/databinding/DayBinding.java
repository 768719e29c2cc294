/*
 * Binds the day layout: a LinearLayout root with a day text, a status image and a today marker
 * view. Callers obtain it through inflate or by passing an existing root to bind, which finds the
 * three children in order and either returns a binding with all of them or throws naming the first
 * missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for day: a LinearLayout root with dayText, statusImage, todayMarker.
 */
public final class DayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView dayText;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final View todayMarker;

  private DayBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView dayText,
      @NonNull ImageView statusImage,
      @NonNull View todayMarker) {
    this.rootView = rootView;
    this.dayText = dayText;
    this.statusImage = statusImage;
    this.todayMarker = todayMarker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value the new root; with true the inflater
    // would return parent and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dayText;
      SelvotraTextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.todayMarker;
      // todayMarker is a plain View, so only its presence is checked, not its class.
      View todayMarker = ViewBindings.findChildViewById(rootView, id);
      if (todayMarker == null) {
        break missingId;
      }

      // All three children were found; the root cast to LinearLayout is the last thing that can
      // fail.
      return new DayBinding((LinearLayout) rootView, dayText, statusImage, todayMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
