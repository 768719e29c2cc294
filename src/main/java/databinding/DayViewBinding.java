/*
 * Binds the day_view layout: a LinearLayout root with a background view, a day text and an icon
 * image. inflate builds the tree and hands it to bind; bind resolves the three children in order
 * and throws naming the first missing id, so every field of a returned binding refers to a view in
 * that tree.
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
 * Binding for day_view: a LinearLayout root with backgroundView, dayText, iconView.
 */
public final class DayViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final SelvotraTextView dayText;

  @NonNull
  public final ImageView iconView;

  private DayViewBinding(
      @NonNull LinearLayout rootView,
      @NonNull View backgroundView,
      @NonNull SelvotraTextView dayText,
      @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.dayText = dayText;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true would fail in addView below, so attaching requires a
    // real parent.
    View root = inflater.inflate(R.layout.day_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundView;
      // backgroundView is typed as View, so only its presence matters; iconView below must be an
      // ImageView or the assignment throws ClassCastException.
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.dayText;
      SelvotraTextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new DayViewBinding((LinearLayout) rootView, backgroundView, dayText, iconView);
    }
    // Only reached after a break; getResources comes from the root's context, which resolves the
    // id to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
