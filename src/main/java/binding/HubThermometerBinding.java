/*
 * Holds typed references to the views of the hub_thermometer layout so callers need not look them
 * up by id. The inflate overloads create the view tree and pass its root to bind. bind finds each
 * required child, stops at the first one that is absent and throws; otherwise it builds the
 * binding through the private constructor. After that, callers read the public fields and getRoot.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for hub_thermometer: a LinearLayout root with content, description, loading,
 * thermometer, title.
 */
public final class HubThermometerBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; it is typed as LinearLayout because
   * bind casts the root it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View content;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final View loading;

  @NonNull
  public final View thermometer;

  @NonNull
  public final SelvotraTextView title;

  private HubThermometerBinding(
      @NonNull LinearLayout rootView,
      @NonNull View content,
      @NonNull SelvotraTextView description,
      @NonNull View loading,
      @NonNull View thermometer,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.content = content;
    this.description = description;
    this.loading = loading;
    this.thermometer = thermometer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HubThermometerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HubThermometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed, but the inflater is never allowed to attach, so the parent only
    // supplies layout params. Attaching is done by hand below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hub_thermometer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HubThermometerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break out of this block leaves id naming the
    // first missing view in the order content, description, loading, thermometer, title.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      SelvotraTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.thermometer;
      View thermometer = ViewBindings.findChildViewById(rootView, id);
      if (thermometer == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new HubThermometerBinding(
          (LinearLayout) rootView,
          content,
          description,
          loading,
          thermometer,
          title);
    }
    // Example: if content and description are found but loading is not, id still holds
    // R.id.loading, and the message ends in that id's resource name in the package:id/loading
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
