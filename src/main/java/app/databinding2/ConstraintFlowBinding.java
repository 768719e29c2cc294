/*
 * Inflates or wraps a layout whose root is a LinearLayout and exposes three of its children as
 * typed final fields. inflate builds the view tree and hands it to bind. bind resolves each child
 * by id and either returns a binding holding them all or throws, naming the first id it could not
 * find. Fields are set once in the constructor, and getRoot returns the same root view that bind
 * received.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

public final class ConstraintFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bodyContainer;

  @NonNull
  public final SelvotraTextView caption;

  @NonNull
  public final Flow flow;

  private ConstraintFlowBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bodyContainer, @NonNull SelvotraTextView caption,
      @NonNull Flow flow) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.caption = caption;
    this.flow = flow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root is inflated detached and gets no layout params
   * from a parent.
   */
  @NonNull
  public static ConstraintFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintFlowBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than the parent; a
    // non-null parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(res.Layouts.flowLayout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintFlowBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.bodyContainer;
      ConstraintLayout bodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = res.Ids.caption;
      SelvotraTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = res.Ids.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example when
      // bind is handed a view from another layout.
      return new ConstraintFlowBinding((LinearLayout) rootView, bodyContainer, caption, flow);
    }
    // Reached only through a break, so id holds the first id that was not found; getResourceName
    // turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
