/*
 * Binds a layout whose root is a FrameLayout holding one text view. bind casts the root up front
 * and exposes it twice, as the private root and as the public frame field. It then requires the
 * text view found under ViewIds.sentenceText. Only the three-argument inflate exists, so callers
 * always pass a parent argument, which may be null when attachToParent is false.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class FrameTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final SelvotraTextView text;

  private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull SelvotraTextView text) {
    this.rootView = rootView;
    this.frame = frame;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(app.res.LayoutIds.frameText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    // The root view itself is also exposed as the frame
    FrameLayout frame = (FrameLayout) rootView;
    // The cast above runs before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException even when the text view is present.
    int id;
    missingId: {
      id = ViewIds.sentenceText;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is passed for both root and frame, so getRoot() and the frame field refer to the
      // same view.
      return new FrameTextBinding(frame, frame, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
