/*
 * Wraps a layout rooted at a FrameLayout whose required children are a LinearLayout, an image view
 * and a text view. inflate creates the tree detached, optionally adds it to the parent and hands
 * it to bind. bind resolves the three ids in order and returns a binding, or throws with the
 * resource name of the first missing id.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

public final class FrameCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id under the root, so this LinearLayout is a child distinct from the FrameLayout
   * root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final SelvotraTextView title;

  private FrameCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView cardIcon, @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.cardIcon = cardIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent. With false, parent may be null, and a non-null
   * parent only contributes layout params.
   */
  @NonNull
  public static FrameCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.frameCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameCardBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = res.Ids.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = res.Ids.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FrameLayout.
      return new FrameCardBinding((FrameLayout) rootView, container, cardIcon, title);
    }
    // The failed id is turned into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
