/*
 * Binds the scroll card layout: a ScrollView root with a title, an icon, a subtitle, a caption and
 * a footer under it. Either inflate overload inflates Layout2.scrollCard and passes the result to
 * bind. bind resolves the five children in that order and throws on the first one not found. The
 * root is cast to ScrollView only in the final constructor call, so a missing child is reported
 * before a wrong root type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Id;
import res.Layout2;

public final class ScrollCardBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final SelvotraTextView caption;

  @NonNull
  public final SelvotraTextView footer;

  private ScrollCardBinding(@NonNull ScrollView root, @NonNull SelvotraTextView title,
      @NonNull ImageView icon, @NonNull SelvotraTextView subtitle,
      @NonNull SelvotraTextView caption, @NonNull SelvotraTextView footer) {
    this.root = root;
    this.title = title;
    this.icon = icon;
    this.subtitle = subtitle;
    this.caption = caption;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and stays
   * detached.
   */
  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.scrollCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it names the view that was missing.
    int id;
    missingId: {
      id = Id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = Id.subtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = Id.caption;
      SelvotraTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The footer is the last lookup, so it is only tried once the four views before it have been
      // found.
      id = Id.footer;
      SelvotraTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new ScrollCardBinding((ScrollView) rootView, title, icon, subtitle, caption, footer);
    }
    // getResourceName converts the numeric ID into its resource name, so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
