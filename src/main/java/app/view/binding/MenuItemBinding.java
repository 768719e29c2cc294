/*
 * Wraps the menu_item layout. inflate builds the tree and passes its root to bind, which looks up
 * icon then label. It returns both with the root, or throws naming the first of the two that is
 * missing.
 */
package app.view.binding;

import io.selvotra.android.base.view.RtlImageView;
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
 * Binding for menu_item: a LinearLayout root with icon, label.
 */
public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RtlImageView, so bind's assignment throws ClassCastException if the view under
   * R.id.icon is not an RtlImageView.
   */
  @NonNull
  public final RtlImageView icon;

  @NonNull
  public final SelvotraTextView label;

  private MenuItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull RtlImageView icon,
      @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent only sets layout params. The addView
    // below attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      RtlImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new MenuItemBinding((LinearLayout) rootView, icon, label);
    }
    // Example: if both views are absent, the break comes at icon, so the message names the icon
    // id, of the form package:id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
