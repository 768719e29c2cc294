/*
 * Binds the three-text layout, a FrameLayout root with three text views. bind resolves Id.topText,
 * Id.detailText and Id.bottomText in that order into title, subtitle and caption, and throws on
 * the first one missing. The root is cast only once all three are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Id;
import res.Layout2;

public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final SelvotraTextView caption;

  private ThreeTextBinding(@NonNull FrameLayout root, @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView subtitle, @NonNull SelvotraTextView caption) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Only a three-argument inflate is present, so pass null and false for a detached view;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.threeText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = Id.topText;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // detailText is the second lookup and fills subtitle.
      id = Id.detailText;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = Id.bottomText;
      SelvotraTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new ThreeTextBinding((FrameLayout) rootView, title, subtitle, caption);
    }
    // If topText is found but detailText is not, id still holds Id.detailText here, so the message
    // names that resource and bottomText is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
