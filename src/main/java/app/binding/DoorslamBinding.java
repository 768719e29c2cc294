/*
 * Ties the binding_doorslam layout to its two button text views. inflate builds the layout, adds
 * it to parent when asked and passes the root to bind, which finds primaryButton and then
 * secondaryButton. A binding is built around the LinearLayout root only when both exist; otherwise
 * a NullPointerException names the first absent one.
 */
package app.binding;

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
 * Binding for binding_doorslam: a LinearLayout root with primaryButton, secondaryButton.
 */
public final class DoorslamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView primaryButton;

  @NonNull
  public final SelvotraTextView secondaryButton;

  private DoorslamBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView primaryButton,
      @NonNull SelvotraTextView secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorslamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false here and the root is added by hand below, so the parent still
    // shapes the layout params and the root is not attached twice.
    View root = inflater.inflate(R.layout.binding_doorslam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorslamBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides the error: if both buttons are absent, the message names
      // primaryButton, because its lookup breaks first.
      id = R.id.primaryButton;
      SelvotraTextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      SelvotraTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      return new DoorslamBinding((LinearLayout) rootView, primaryButton, secondaryButton);
    }
    // Only a break reaches this line, since full success returns above. getResourceName turns id
    // into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
