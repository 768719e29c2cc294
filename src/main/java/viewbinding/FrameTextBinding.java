/*
 * Binds one SelvotraTextView inside the FrameLayout root of res.Layouts.frameText. inflate builds
 * the layout unattached, optionally adds it to parent, and passes the root to bind. bind looks the
 * text view up and then casts the root.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

/**
 * The root must be a FrameLayout containing a SelvotraTextView with the caption id.
 */
public final class FrameTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id res.Ids.caption; the field name does not match that id.
   */
  @NonNull
  public final SelvotraTextView label;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.frameText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // With a single lookup, a failure always names res.Ids.caption. The FrameLayout cast is
    // reached only after that lookup succeeds.
    missingId: {
      id = res.Ids.caption;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new FrameTextBinding((FrameLayout) rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
