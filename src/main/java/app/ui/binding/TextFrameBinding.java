/*
 * Binds a FrameLayout-rooted layout to a required SelvotraTextView, text, and an inner
 * FrameLayout, container. bind looks for the text first and then the container, and throws naming
 * whichever id is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class TextFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final FrameLayout container;

  private TextFrameBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView text,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.text = text;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextFrameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent, if given, only shapes layout params during inflation; the root is added to it
    // afterwards only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.layoutId30, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextFrameBinding bind(@NonNull View rootView) {
    int id;
    // When a view is missing, break jumps past the constructor with id still set to that view's
    // id.
    missingId: {
      id = ViewIds.viewId59;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.viewId12;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new TextFrameBinding((FrameLayout) rootView, text, container);
    }
    // getResourceName maps the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
