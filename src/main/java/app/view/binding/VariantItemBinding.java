/*
 * Wraps the variant_item layout. inflate builds the tree and passes the root to bind, which finds
 * clickArea, iconImage and nameText in that order. It returns them with the root, or throws naming
 * the first that is missing.
 */
package app.view.binding;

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
 * Binding for variant_item: a LinearLayout root with clickArea, iconImage, nameText.
 */
public final class VariantItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View clickArea;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final SelvotraTextView nameText;

  private VariantItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull View clickArea,
      @NonNull ImageView iconImage,
      @NonNull SelvotraTextView nameText) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.iconImage = iconImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root takes no container layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.variant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariantItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the view that was not found. The throw below then reads its resource
    // name.
    missingId: {
      id = R.id.clickArea;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      SelvotraTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new VariantItemBinding((LinearLayout) rootView, clickArea, iconImage, nameText);
    }
    // Example: with iconImage absent, id is R.id.iconImage and the message ends with a name of the
    // form package:id/iconImage; nameText is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
