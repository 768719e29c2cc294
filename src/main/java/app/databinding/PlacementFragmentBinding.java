/*
 * Gives typed access to the views of the placement_fragment layout, so callers avoid repeated id
 * lookups. Instances come only from inflate or bind. Both inflate overloads end in bind, which
 * looks up each required child, stops at the first one that is absent, and otherwise hands all of
 * them to the private constructor. Every field is final and set once, so a binding stays tied to
 * the view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for placement_fragment: a LinearLayout root with animation, button1, button2, text,
 * title.
 */
public final class PlacementFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the view it receives to LinearLayout before
   * storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView animation;

  @NonNull
  public final SelvotraTextView button1;

  @NonNull
  public final SelvotraTextView button2;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final SelvotraTextView title;

  private PlacementFragmentBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView animation,
      @NonNull SelvotraTextView button1,
      @NonNull SelvotraTextView button2,
      @NonNull SelvotraTextView text,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.animation = animation;
    this.button1 = button1;
    this.button2 = button2;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from any container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching happens
    // separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.placement_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacementFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first absent view. The
    // order is animation, button1, button2, text, title, and only the first gap is reported.
    missingId: {
      id = R.id.animation;
      ImageView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.button1;
      SelvotraTextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      SelvotraTextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PlacementFragmentBinding(
          (LinearLayout) rootView,
          animation,
          button1,
          button2,
          text,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
