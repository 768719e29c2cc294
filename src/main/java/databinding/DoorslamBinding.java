/*
 * Wraps the databinding_doorslam layout and holds non-null references to thirteen of its
 * descendants: two plain Views, eight SelvotraTextViews, two LinearLayouts and one ImageView.
 * Callers either inflate the layout or pass an existing root to bind, and both paths end in bind.
 * bind looks the children up one by one and stops at the first absent ID. Every field is final and
 * set only in the private constructor, so a DoorslamBinding exists only when all thirteen views
 * were found.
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
 * Binding for databinding_doorslam: a LinearLayout root with extendButton, extendInfo,
 * firstButton, hint, secondButton, text, thirdButton, variationContainer, variationDescription,
 * variationIcon, variationIconContainer, variationName, variationText.
 */
public final class DoorslamBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns it without further checks.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * extendButton and extendInfo are typed only as View, so a caller needing a subclass API must
   * cast them itself.
   */
  @NonNull
  public final View extendButton;

  @NonNull
  public final View extendInfo;

  @NonNull
  public final SelvotraTextView firstButton;

  @NonNull
  public final SelvotraTextView hint;

  @NonNull
  public final SelvotraTextView secondButton;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final SelvotraTextView thirdButton;

  /**
   * variationContainer and variationIconContainer are LinearLayouts; if the layout puts either ID
   * on another view class, bind throws ClassCastException instead of the missing-view
   * NullPointerException.
   */
  @NonNull
  public final LinearLayout variationContainer;

  @NonNull
  public final SelvotraTextView variationDescription;

  @NonNull
  public final ImageView variationIcon;

  @NonNull
  public final LinearLayout variationIconContainer;

  @NonNull
  public final SelvotraTextView variationName;

  @NonNull
  public final SelvotraTextView variationText;

  /**
   * Private so that only bind, after every lookup has succeeded, can build an instance; the
   * parameters follow the same alphabetical order as the fields.
   */
  private DoorslamBinding(
      @NonNull LinearLayout rootView,
      @NonNull View extendButton,
      @NonNull View extendInfo,
      @NonNull SelvotraTextView firstButton,
      @NonNull SelvotraTextView hint,
      @NonNull SelvotraTextView secondButton,
      @NonNull SelvotraTextView text,
      @NonNull SelvotraTextView thirdButton,
      @NonNull LinearLayout variationContainer,
      @NonNull SelvotraTextView variationDescription,
      @NonNull ImageView variationIcon,
      @NonNull LinearLayout variationIconContainer,
      @NonNull SelvotraTextView variationName,
      @NonNull SelvotraTextView variationText) {
    this.rootView = rootView;
    this.extendButton = extendButton;
    this.extendInfo = extendInfo;
    this.firstButton = firstButton;
    this.hint = hint;
    this.secondButton = secondButton;
    this.text = text;
    this.thirdButton = thirdButton;
    this.variationContainer = variationContainer;
    this.variationDescription = variationDescription;
    this.variationIcon = variationIcon;
    this.variationIconContainer = variationIconContainer;
    this.variationName = variationName;
    this.variationText = variationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorslamBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView afterwards keeps attaching under this
    // method's control; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.databinding_doorslam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorslamBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so a break from any of the thirteen checks leaves id
    // pointing at the failed one. With extendButton and text both absent, for example, only
    // extendButton is reported because it is checked first.
    missingId: {
      id = R.id.extendButton;
      View extendButton = ViewBindings.findChildViewById(rootView, id);
      if (extendButton == null) {
        break missingId;
      }

      id = R.id.extendInfo;
      View extendInfo = ViewBindings.findChildViewById(rootView, id);
      if (extendInfo == null) {
        break missingId;
      }

      id = R.id.firstButton;
      SelvotraTextView firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.secondButton;
      SelvotraTextView secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      SelvotraTextView thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.variationContainer;
      LinearLayout variationContainer = ViewBindings.findChildViewById(rootView, id);
      if (variationContainer == null) {
        break missingId;
      }

      id = R.id.variationDescription;
      SelvotraTextView variationDescription = ViewBindings.findChildViewById(rootView, id);
      if (variationDescription == null) {
        break missingId;
      }

      id = R.id.variationIcon;
      ImageView variationIcon = ViewBindings.findChildViewById(rootView, id);
      if (variationIcon == null) {
        break missingId;
      }

      id = R.id.variationIconContainer;
      LinearLayout variationIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (variationIconContainer == null) {
        break missingId;
      }

      id = R.id.variationName;
      SelvotraTextView variationName = ViewBindings.findChildViewById(rootView, id);
      if (variationName == null) {
        break missingId;
      }

      id = R.id.variationText;
      SelvotraTextView variationText = ViewBindings.findChildViewById(rootView, id);
      if (variationText == null) {
        break missingId;
      }

      // Only reached when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new DoorslamBinding(
          (LinearLayout) rootView,
          extendButton,
          extendInfo,
          firstButton,
          hint,
          secondButton,
          text,
          thirdButton,
          variationContainer,
          variationDescription,
          variationIcon,
          variationIconContainer,
          variationName,
          variationText);
    }
    // Converts the failed ID to its package:id/name form so the exception names the view, e.g. one
    // ending in id/variationText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
