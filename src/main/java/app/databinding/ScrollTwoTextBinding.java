/*
 * Binds the scroll two-text layout, a ScrollView root with two text views. bind finds Id.heading
 * and then Id.message and, on success, stores them as title and subtitle; otherwise it throws an
 * exception naming the first ID not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Id;
import res.Layout2;

public final class ScrollTwoTextBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView subtitle;

  private ScrollTwoTextBinding(@NonNull ScrollView root, @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView subtitle) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Convenience form with a null parent and no attaching; the caller places the returned root.
   */
  @NonNull
  public static ScrollTwoTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTwoTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.scrollTwoText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTwoTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The heading view becomes the title field, and the message view, looked up next, becomes
      // subtitle.
      id = Id.heading;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Id.message;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after both text views are found.
      return new ScrollTwoTextBinding((ScrollView) rootView, title, subtitle);
    }
    // If heading is found but message is not, id holds Id.message and this names its resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
