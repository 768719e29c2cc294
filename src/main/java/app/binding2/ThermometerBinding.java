/*
 * Gives typed access to the six required children of the thermometer layout. inflate parses the
 * layout and forwards its root to bind. bind resolves the children in alphabetical id order and
 * builds the binding only when all six are present; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.binding2;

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
 * Binding for thermometer: a LinearLayout root with bodyText, closeButton, iconImage, labelText,
 * titleText, wordsText.
 */
public final class ThermometerBinding implements ViewBinding {
  /**
   * Set from the cast in bind, so the layout root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView bodyText;

  /**
   * The only child typed as plain View. Every other child lookup casts, so closeButton alone may
   * be any view class.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final SelvotraTextView labelText;

  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView wordsText;

  private ThermometerBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView bodyText,
      @NonNull View closeButton,
      @NonNull ImageView iconImage,
      @NonNull SelvotraTextView labelText,
      @NonNull SelvotraTextView titleText,
      @NonNull SelvotraTextView wordsText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.closeButton = closeButton;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.titleText = titleText;
    this.wordsText = wordsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThermometerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThermometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached by inflate, so the returned view is
    // the layout root that bind needs. attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.thermometer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermometerBinding bind(@NonNull View rootView) {
    int id;
    // Each check records its id before searching, so a break carries the failing id to the throw.
    // For example, with iconImage absent, bodyText and closeButton pass, and labelText, titleText
    // and wordsText are never looked up.
    missingId: {
      id = R.id.bodyText;
      SelvotraTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.labelText;
      SelvotraTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wordsText;
      SelvotraTextView wordsText = ViewBindings.findChildViewById(rootView, id);
      if (wordsText == null) {
        break missingId;
      }

      // Four arguments share the SelvotraTextView type, so their order must follow the
      // constructor's parameters; the compiler cannot catch a swap.
      return new ThermometerBinding(
          (LinearLayout) rootView,
          bodyText,
          closeButton,
          iconImage,
          labelText,
          titleText,
          wordsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
