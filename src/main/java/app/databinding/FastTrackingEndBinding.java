/*
 * Binds the fast_tracking_end layout to typed fields for two buttons and two text views. inflate
 * creates the view tree and attaches it only on request. bind looks up the four child ids in a
 * fixed order and either wraps them in a binding or throws, naming the first one absent.
 */
package app.databinding;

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
 * Binding for fast_tracking_end: a LinearLayout root with changeLevelButton, continueButton,
 * rangeView, resultView.
 */
public final class FastTrackingEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are held as plain View, so callers get only View methods, such as click
   * listeners, without a cast.
   */
  @NonNull
  public final View changeLevelButton;

  @NonNull
  public final View continueButton;

  @NonNull
  public final SelvotraTextView rangeView;

  @NonNull
  public final SelvotraTextView resultView;

  private FastTrackingEndBinding(
      @NonNull LinearLayout rootView,
      @NonNull View changeLevelButton,
      @NonNull View continueButton,
      @NonNull SelvotraTextView rangeView,
      @NonNull SelvotraTextView resultView) {
    this.rootView = rootView;
    this.changeLevelButton = changeLevelButton;
    this.continueButton = continueButton;
    this.rangeView = rangeView;
    this.resultView = resultView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FastTrackingEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root is not attached and has no parent to take layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastTrackingEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When the caller wants the root attached, addView
    // below does it, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.fast_tracking_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FastTrackingEndBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below and stop at the first missing id, which stays in id for the
    // exception.
    missingId: {
      id = R.id.changeLevelButton;
      View changeLevelButton = ViewBindings.findChildViewById(rootView, id);
      if (changeLevelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.rangeView;
      SelvotraTextView rangeView = ViewBindings.findChildViewById(rootView, id);
      if (rangeView == null) {
        break missingId;
      }

      id = R.id.resultView;
      SelvotraTextView resultView = ViewBindings.findChildViewById(rootView, id);
      if (resultView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FastTrackingEndBinding(
          (LinearLayout) rootView,
          changeLevelButton,
          continueButton,
          rangeView,
          resultView);
    }
    // getResourceName gives the missing id's resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
