/*
 * Binds a FrameLayout-rooted layout to a required icon ImageView and a SelvotraTextView label.
 * inflate builds a new view tree, while bind works on a tree inflated elsewhere; both return the
 * same binding and throw when a child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class ImageLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView label;

  private ImageLabelBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLabelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is appended with addView, so parent
    // can't be null then.
    View root = inflater.inflate(LayoutIds.layoutId03, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLabelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, and a null result breaks out so the exception below names
    // that id. The icon is checked before the label.
    missingId: {
      id = ViewIds.viewId47;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.viewId28;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // A root that isn't a FrameLayout fails this cast.
      return new ImageLabelBinding((FrameLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
