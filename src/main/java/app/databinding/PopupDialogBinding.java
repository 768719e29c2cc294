/*
 * Gives typed access to the popup_dialog layout's button, image and two text views under a
 * LinearLayout root. inflate builds the tree and passes it to bind. bind looks up each child in a
 * fixed order and either constructs the binding with all four or throws naming the first missing
 * id. Fields are final, so each binding keeps the views of one tree.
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
 * Binding for popup_dialog: a LinearLayout root with button, imageView, subtitleView, titleView.
 */
public final class PopupDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SelvotraTextView subtitleView;

  @NonNull
  public final SelvotraTextView titleView;

  private PopupDialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView button,
      @NonNull ImageView imageView,
      @NonNull SelvotraTextView subtitleView,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params, by calling the three-argument form with
    // null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the parent's layout params. Attaching is a
    // separate addView call that needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDialogBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break reports the first absent view. If button and
    // imageView are found but subtitleView is not, the message names subtitleView and titleView is
    // never searched.
    missingId: {
      id = R.id.button;
      SelvotraTextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      return new PopupDialogBinding(
          (LinearLayout) rootView,
          button,
          imageView,
          subtitleView,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
