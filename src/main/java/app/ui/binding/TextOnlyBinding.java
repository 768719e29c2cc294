/*
 * Binds a FrameLayout-rooted layout to one required SelvotraTextView, text, which bind looks up by
 * id after inflate creates the tree.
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

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SelvotraTextView text;

  private TextOnlyBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The root joins parent through addView only when attachToParent
    // is true, and parent must then be non-null.
    View root = inflater.inflate(LayoutIds.layoutId04, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    int id;
    // A missing text view breaks out of this block, and the throw after it names the missing id.
    missingId: {
      id = ViewIds.viewId52;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root element to be a FrameLayout.
      return new TextOnlyBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
