/*
 * Binds the SelvotraTextView of res.Layouts.frameLabel under its FrameLayout root. inflate creates
 * the layout unattached, optionally adds it to parent, and passes the new root to bind.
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
 * The root must be a FrameLayout containing a SelvotraTextView with the label id.
 */
public final class FrameLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SelvotraTextView label;

  private FrameLabelBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.frameLabel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLabelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // The label lookup runs before the root cast. A layout missing the label therefore fails with
    // NullPointerException naming res.Ids.label even if the root is not a FrameLayout.
    missingId: {
      id = res.Ids.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new FrameLabelBinding((FrameLayout) rootView, label);
    }
    // The message ends with the resource name that getResourceName returns, in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
