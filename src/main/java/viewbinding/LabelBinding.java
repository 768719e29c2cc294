/*
 * Binds a SelvotraTextView that res.Layouts.label adds directly into a caller-supplied parent,
 * which then serves as the binding's root.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

public final class LabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SelvotraTextView label;

  private LabelBinding(@NonNull View rootView, @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent cannot be null, since the layout's views are attached to it and it is searched for the
   * label.
   */
  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(res.Layouts.label, parent);
    return bind(parent);
  }

  /**
   * No cast is applied to the root, so any view type works as long as the label id is found
   * beneath it. Otherwise the exception names res.Ids.label.
   */
  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = res.Ids.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LabelBinding(rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
