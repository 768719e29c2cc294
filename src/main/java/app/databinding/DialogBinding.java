/*
 * Binds the dialog layout to typed fields for its title, text, image, close control and two
 * buttons. inflate builds the view tree, adds it to the parent only when asked, and then passes
 * the root to bind. bind checks eight child ids in a fixed order and returns a binding only when
 * all of them are found. Otherwise it throws with the resource name of the first missing id.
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
 * Binding for dialog: a LinearLayout root with closeButton, image, primaryButton, secondaryButton,
 * secondaryButtonContainer, secondaryButtonDivider, text, title.
 */
public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * closeButton and secondaryButtonDivider are held as plain View, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SelvotraTextView primaryButton;

  @NonNull
  public final SelvotraTextView secondaryButton;

  /**
   * Typed as LinearLayout, so the layout must declare this id on a LinearLayout, or assigning the
   * lookup result in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout secondaryButtonContainer;

  @NonNull
  public final View secondaryButtonDivider;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final SelvotraTextView title;

  private DialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull ImageView image,
      @NonNull SelvotraTextView primaryButton,
      @NonNull SelvotraTextView secondaryButton,
      @NonNull LinearLayout secondaryButtonContainer,
      @NonNull View secondaryButtonDivider,
      @NonNull SelvotraTextView text,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.image = image;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.secondaryButtonContainer = secondaryButtonContainer;
    this.secondaryButtonDivider = secondaryButtonDivider;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout params can be set. attachToParent is false here, so
    // the view is added by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: a break jumps straight to the throw, with id still holding the view that
    // could not be found.
    missingId: {
      // Ids are checked in alphabetical order as listed. If both image and title were missing, the
      // error would name image, because it is checked first.
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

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

      id = R.id.secondaryButtonContainer;
      LinearLayout secondaryButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonContainer == null) {
        break missingId;
      }

      id = R.id.secondaryButtonDivider;
      View secondaryButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonDivider == null) {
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

      // The cast requires the inflated root to be a LinearLayout.
      return new DialogBinding(
          (LinearLayout) rootView,
          closeButton,
          image,
          primaryButton,
          secondaryButton,
          secondaryButtonContainer,
          secondaryButtonDivider,
          text,
          title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
