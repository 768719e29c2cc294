/*
 * Binds the trial screen layout's views into typed final fields. inflate inflates the layout, adds
 * it to the parent only when asked, then calls bind. bind looks each id up under the root in a
 * fixed order and either builds the binding or throws, naming the first id not found. The fields
 * are set once and hold the views for the binding's life.
 */
package modules.android.lib.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import modules.android.lib.pay.R;

/**
 * Binding for activity_start_google_trial: a LinearLayout root with the content (features, info
 * banner, offers) and the bottom panel (title, description, subscribe button), all required.
 */
public final class ActivityStartGoogleTrialBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the given view to LinearLayout, so a
   * root of another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View content;

  @NonNull
  public final RecyclerView features;

  @NonNull
  public final View infoBanner;

  @NonNull
  public final RecyclerView offers;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final SelvotraTextView subscribeButton;

  private ActivityStartGoogleTrialBinding(@NonNull LinearLayout rootView, @NonNull View content,
      @NonNull RecyclerView features, @NonNull View infoBanner, @NonNull RecyclerView offers,
      @NonNull LinearLayout bottomPanel, @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView description, @NonNull SelvotraTextView subscribeButton) {
    this.rootView = rootView;
    this.content = content;
    this.features = features;
    this.infoBanner = infoBanner;
    this.offers = offers;
    this.bottomPanel = bottomPanel;
    this.title = title;
    this.description = description;
    this.subscribeButton = subscribeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartGoogleTrialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartGoogleTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root (with true it would be the
    // parent), while the parent still supplies layout parameters; addView then attaches it.
    View root = inflater.inflate(R.layout.activity_start_google_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartGoogleTrialBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each step records the id before its lookup, so a break leaves id naming the view that was
    // not found. A success returns from inside the block and skips the throw.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.features;
      // The cast assumes the layout's view type; a view of another type under this id throws
      // ClassCastException rather than the missing-view exception.
      RecyclerView features = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (features == null) {
        break missingId;
      }

      id = R.id.infoBanner;
      View infoBanner = ViewBindings.findChildViewById(rootView, id);
      if (infoBanner == null) {
        break missingId;
      }

      id = R.id.offers;
      RecyclerView offers = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (offers == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      SelvotraTextView description = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      SelvotraTextView subscribeButton = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      return new ActivityStartGoogleTrialBinding((LinearLayout) rootView, content, features,
          infoBanner, offers, bottomPanel, title, description, subscribeButton);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
