/*
 * Wraps one upload_option_item row so callers can set its image and its two text views through
 * typed fields. inflate inflates the row and hands it to bind, which finds image, then
 * subtitleView, then titleView under the root. bind throws on the first of these that is absent
 * and otherwise returns a binding holding all three.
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
 * Binding for upload_option_item: a LinearLayout root with image, subtitleView, titleView.
 */
public final class UploadOptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SelvotraTextView subtitleView;

  @NonNull
  public final SelvotraTextView titleView;

  private UploadOptionItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView image,
      @NonNull SelvotraTextView subtitleView,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.image = image;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the row root rather than parent, while parent still supplies
    // layout params. attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.upload_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadOptionItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, subtitleView, titleView, and id keeps the one being looked
    // up. A row lacking subtitleView therefore reports subtitleView even if titleView is missing
    // too.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      SelvotraTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      SelvotraTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // All three children were found; the root cast throws ClassCastException when the root is
      // not a LinearLayout.
      return new UploadOptionItemBinding((LinearLayout) rootView, image, subtitleView, titleView);
    }
    // getResourceName gives the package:type/entry name of the first missing id, which the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
