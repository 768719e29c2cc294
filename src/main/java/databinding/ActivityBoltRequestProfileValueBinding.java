/*
 * Binds activity_bolt_request_profile_value: a LinearLayout root holding a description text, a
 * submit view that is a SelvotraTextView, an AppCompat Toolbar and a SelvotraEditText for the
 * value. The inflate overloads build the tree and pass it to bind, which finds the four children
 * in order and throws on the first missing one. Once built, the binding only hands out these
 * references and the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for activity_bolt_request_profile_value: a LinearLayout root with descriptionView,
 * submitButton, toolbar, valueInput.
 */
public final class ActivityBoltRequestProfileValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView descriptionView;

  /**
   * The submit control is typed as a SelvotraTextView, so callers reach it through text view
   * methods.
   */
  @NonNull
  public final SelvotraTextView submitButton;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SelvotraEditText valueInput;

  private ActivityBoltRequestProfileValueBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView descriptionView,
      @NonNull SelvotraTextView submitButton,
      @NonNull Toolbar toolbar,
      @NonNull SelvotraEditText valueInput) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.valueInput = valueInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoltRequestProfileValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoltRequestProfileValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; it only drives the addView call below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_bolt_request_profile_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoltRequestProfileValueBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is descriptionView, submitButton, toolbar, valueInput. id is updated before
    // each lookup, so after a break it identifies the first absent view.
    missingId: {
      id = R.id.descriptionView;
      SelvotraTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      SelvotraTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.valueInput;
      SelvotraEditText valueInput = ViewBindings.findChildViewById(rootView, id);
      if (valueInput == null) {
        break missingId;
      }

      return new ActivityBoltRequestProfileValueBinding(
          (LinearLayout) rootView,
          descriptionView,
          submitButton,
          toolbar,
          valueInput);
    }
    // Example: if toolbar is missing, the first two lookups succeed, id is R.id.toolbar at the
    // break, and the exception message carries the toolbar id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
