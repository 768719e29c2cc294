/*
 * Exposes the notification_item layout through typed fields: a linear root and five views inside
 * it, among them an inner container, an icon and a plain unreadDot view. Inflation and binding run
 * in sequence: inflate builds the tree and bind resolves each child by id in a fixed order. bind
 * returns only a fully populated binding. The first missing id ends the search and is reported in
 * the thrown exception.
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
 * Binding for notification_item: a LinearLayout root with container, description, icon, title,
 * unreadDot.
 */
public final class NotificationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final View unreadDot;

  private NotificationItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull SelvotraTextView description,
      @NonNull ImageView icon,
      @NonNull SelvotraTextView title,
      @NonNull View unreadDot) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.icon = icon;
    this.title = title;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent guides layout params only. addView below attaches the root when asked, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on a break, it identifies exactly the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description;
      SelvotraTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // unreadDot is looked up last, so it is reported only when container, description, icon and
      // title were all found.
      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, and a root of another type throws
      // ClassCastException.
      return new NotificationItemBinding(
          (LinearLayout) rootView,
          container,
          description,
          icon,
          title,
          unreadDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
