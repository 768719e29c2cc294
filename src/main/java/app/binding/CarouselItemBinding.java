/*
 * Ties the carousel_item layout to typed view fields. inflate builds the layout and hands its root
 * to bind, which looks up descriptionText, image and titleText in that order and builds the
 * binding only when all three are found. A missing view ends binding with a NullPointerException
 * that names it, and getRoot gives back the LinearLayout root.
 */
package app.binding;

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
 * Binding for carousel_item: a LinearLayout root with descriptionText, image, titleText.
 */
public final class CarouselItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView descriptionText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SelvotraTextView titleText;

  private CarouselItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView descriptionText,
      @NonNull ImageView image,
      @NonNull SelvotraTextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.image = image;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can make layout params for the root. Attaching is left
    // to the next step, so the root is added at most once.
    View root = inflater.inflate(R.layout.carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselItemBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id still set to that view's id. For example, with
    // descriptionText found and image absent, the error names image and titleText is never looked
    // up.
    missingId: {
      id = R.id.descriptionText;
      SelvotraTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CarouselItemBinding((LinearLayout) rootView, descriptionText, image, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
