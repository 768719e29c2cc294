/*
 * Wraps the upsell layout. inflate builds the tree and passes the root to bind, which finds
 * actionButton, dismissButton and subtitle in that order. It returns them with the root, or throws
 * naming the first that is missing.
 */
package app.view.binding;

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
 * Binding for upsell: a LinearLayout root with actionButton, dismissButton, subtitle.
 */
public final class UpsellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SelvotraTextView rather than a plain View, so the view under this id must be of that
   * class or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final SelvotraTextView actionButton;

  @NonNull
  public final View dismissButton;

  @NonNull
  public final SelvotraTextView subtitle;

  private UpsellBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView actionButton,
      @NonNull View dismissButton,
      @NonNull SelvotraTextView subtitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.dismissButton = dismissButton;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params to the inflated root. Attaching happens below with addView
    // when attachToParent is true, and parent must then not be null.
    View root = inflater.inflate(R.layout.upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionButton;
      SelvotraTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      View dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only when all three lookups are non-null. actionButton and subtitle share a type,
      // so their order here must match the constructor.
      return new UpsellBinding((LinearLayout) rootView, actionButton, dismissButton, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
