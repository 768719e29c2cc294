/*
 * Gives typed access to the variation_bottom_sheet layout: three text views, an icon with its
 * frame, and close, negative and positive buttons under a LinearLayout root. Both inflate
 * overloads create the tree and call bind. bind resolves the eight children in a fixed order, and
 * either passes all of them to the private constructor or throws on the first absent id. Fields
 * are final and set once, so the binding stays tied to one inflated tree.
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
 * Binding for variation_bottom_sheet: a LinearLayout root with closeButton, descriptionText,
 * headerText, icon, iconFrame, nameText, negativeButton, positiveButton.
 */
public final class VariationBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final SelvotraTextView descriptionText;

  @NonNull
  public final SelvotraTextView headerText;

  @NonNull
  public final ImageView icon;

  /**
   * Kept as plain View, unlike icon, so any container type under this id passes the assignment in
   * bind.
   */
  @NonNull
  public final View iconFrame;

  @NonNull
  public final SelvotraTextView nameText;

  @NonNull
  public final View negativeButton;

  @NonNull
  public final View positiveButton;

  private VariationBottomSheetBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull SelvotraTextView descriptionText,
      @NonNull SelvotraTextView headerText,
      @NonNull ImageView icon,
      @NonNull View iconFrame,
      @NonNull SelvotraTextView nameText,
      @NonNull View negativeButton,
      @NonNull View positiveButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.descriptionText = descriptionText;
    this.headerText = headerText;
    this.icon = icon;
    this.iconFrame = iconFrame;
    this.nameText = nameText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariationBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params.
    // addView follows only when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.variation_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariationBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so the id reported after a break is the earliest missing
    // one. For example, if closeButton, descriptionText and headerText resolve but icon does not,
    // id is R.id.icon, and iconFrame and the later ids are not searched.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      SelvotraTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.headerText;
      SelvotraTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconFrame;
      View iconFrame = ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      id = R.id.nameText;
      SelvotraTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      View negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      View positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new VariationBottomSheetBinding(
          (LinearLayout) rootView,
          closeButton,
          descriptionText,
          headerText,
          icon,
          iconFrame,
          nameText,
          negativeButton,
          positiveButton);
    }
    // The resource name gives a readable id in the message. The failure is a NullPointerException
    // because each field is required to be non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
