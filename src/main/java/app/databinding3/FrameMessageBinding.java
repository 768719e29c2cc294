/*
 * Inflates the frame_message layout and binds a FrameLayout root together with a single text
 * child. The root is stored twice: once as rootView and once as the public button field. bind
 * casts the root first and then looks for the message text. If that text is missing, it throws
 * with the id's resource name.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class FrameMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout button;

  @NonNull
  public final SelvotraTextView text;

  private FrameMessageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull SelvotraTextView messageText) {
    this.rootView = rootView;
    // button is the same FrameLayout as rootView, not a separate child.
    this.button = container;
    this.text = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameMessageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. attachToParent then decides whether addView is called, and a
    // null parent with true throws.
    View root = inflater.inflate(R.layout.frame_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // This cast sits inside the block but is not a lookup. A non-FrameLayout root throws
      // ClassCastException before the id check and never reaches the missing-view message.
      FrameLayout container = (FrameLayout) rootView;

      // This is the only child lookup, so the error path can name only messageText.
      id = R.id.messageText;
      SelvotraTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new FrameMessageBinding((FrameLayout) rootView, container, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
