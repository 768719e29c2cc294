/*
 * Wraps a layout whose root is a ConstraintLayout Flow helper. It looks up no child views, so
 * binding only checks the root for null and casts it.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;

import resources.R;

public final class FlowBinding implements ViewBinding {
  @NonNull
  private final Flow rootView;

  private FlowBinding(@NonNull Flow rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Flow getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so root is the Flow itself and not the parent.
    View root = inflater.inflate(R.layout.flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail on a null root, so null is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Flow throws ClassCastException.
    return new FlowBinding((Flow) rootView);
  }
}
