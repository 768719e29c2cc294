/*
 * Wraps a layout rooted at a FrameLayout, exposing that root a second time as container along with
 * a title text view. inflate builds the tree; bind casts the root and finds the title by id. It
 * returns a binding, or throws with the title's resource name when the title is missing.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

public final class NestedFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SelvotraTextView title;

  private NestedFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedFrameBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.nestedFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedFrameBinding bind(@NonNull View rootView) {
    // The root itself serves as the container; only the title is looked up.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before the title is searched.
      FrameLayout container = (FrameLayout) rootView;

      id = res.Ids.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NestedFrameBinding((FrameLayout) rootView, container, title);
    }
    // Only the title lookup can break out, so this always names the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
