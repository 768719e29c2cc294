/*
 * Gives typed access to the simple_stats layout: a close button, an icon and four text views under
 * a LinearLayout root. inflate creates the tree and delegates to bind. bind resolves every child
 * in a set order, stopping at the first absent id with a NullPointerException that names it. Each
 * field is final and is assigned once, so callers read the same views for the binding's lifetime.
 */
package app.databinding;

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
 * Binding for simple_stats: a LinearLayout root with closeButton, icon, label, text, title,
 * wordCount.
 */
public final class SimpleStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View, so any view type placed under closeButton passes the assignment in bind. The text
   * fields below are instead cast to SelvotraTextView there.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView wordCount;

  private SimpleStatsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull ImageView icon,
      @NonNull SelvotraTextView label,
      @NonNull SelvotraTextView text,
      @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView wordCount) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.icon = icon;
    this.label = label;
    this.text = text;
    this.title = title;
    this.wordCount = wordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only. Attaching is a separate step that requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.simple_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleStatsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run closeButton, icon, label, text, title, wordCount. Because id is updated before
    // each one, the error always names the earliest missing id; for example, a layout lacking both
    // label and wordCount reports label.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wordCount;
      SelvotraTextView wordCount = ViewBindings.findChildViewById(rootView, id);
      if (wordCount == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast throws ClassCastException if
      // bind was given a view that is not a LinearLayout.
      return new SimpleStatsBinding(
          (LinearLayout) rootView,
          closeButton,
          icon,
          label,
          text,
          title,
          wordCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
