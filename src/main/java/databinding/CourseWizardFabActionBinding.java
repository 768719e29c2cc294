/*
 * Binds course_wizard_fab_action, one action row with a button view, an icon and a label under a
 * LinearLayout root. Only the three-argument inflate exists, so callers always supply the parent
 * argument, and bind confirms all three children before returning.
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
 * Binding for course_wizard_fab_action (one action row of BribeVoFabView): a LinearLayout root
 * with button, icon, label.
 */
public final class CourseWizardFabActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView label;

  private CourseWizardFabActionBinding(@NonNull LinearLayout rootView, @NonNull View button,
      @NonNull ImageView icon, @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseWizardFabActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is non-null; parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.course_wizard_fab_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseWizardFabActionBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current step, so after a break it names the child that was missing, checked in
    // the order button, icon, label.
    missingId: {
      id = R.id.button;
      View button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Returned only after all three children were found; the root must be a LinearLayout for the
      // cast.
      return new CourseWizardFabActionBinding((LinearLayout) rootView, button, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
