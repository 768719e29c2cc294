/*
 * Holds typed references to five views found under a given root: a constraint Barrier, two
 * ImageViews and two SelvotraTextViews. inflate adds the views of res.Layouts.barrier straight
 * into the supplied parent. It then calls bind, so the parent becomes the binding's root rather
 * than a newly created view. bind looks each view up by id in a fixed order and builds the binding
 * only when all five are present.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

public final class BarrierBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView primaryText;

  @NonNull
  public final SelvotraTextView secondaryText;

  @NonNull
  public final ImageView trailingIcon;

  private BarrierBinding(@NonNull View rootView, @NonNull Barrier barrier, @NonNull ImageView icon,
      @NonNull SelvotraTextView primaryText, @NonNull SelvotraTextView secondaryText,
      @NonNull ImageView trailingIcon) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.trailingIcon = trailingIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the two-argument inflate attaches the inflated views to it. bind
   * then searches parent itself, so getRoot later returns parent.
   */
  @NonNull
  public static BarrierBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The view this call returns is ignored; parent is used as the root from here on.
    inflater.inflate(res.Layouts.barrier, parent);
    return bind(parent);
  }

  /**
   * Lookups run in the order barrier, icon, primaryText, secondaryText, trailingIcon and stop at
   * the first absent view. For example, if icon is missing, id still holds res.Ids.icon and the
   * last three are never searched.
   */
  @NonNull
  public static BarrierBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = res.Ids.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = res.Ids.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = res.Ids.primaryText;
      SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = res.Ids.secondaryText;
      SelvotraTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = res.Ids.trailingIcon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      return new BarrierBinding(rootView, barrier, icon, primaryText, secondaryText, trailingIcon);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message. It throws its own exception if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
