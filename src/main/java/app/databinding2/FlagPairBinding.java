/*
 * Wraps a layout rooted at a FrameLayout and exposes an image view, an inner FrameLayout and two
 * FlagView children. inflate builds the tree and delegates to bind. bind resolves the four
 * children by id and stops at the first absent one, throwing with its resource name; otherwise it
 * returns a binding that holds them. getRoot returns the same root view that bind was given.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.FlagView;

public final class FlagPairBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id flagIcon.
   */
  @NonNull
  public final ImageView iconImage;

  /**
   * Found by id below the root, so this is a child view and not the root FrameLayout, even though
   * both have the same type.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * leftFlag and rightFlag come from the ids flagLeft and flagRight. Both are FlagView, so only
   * the constructor's argument order keeps them apart.
   */
  @NonNull
  public final FlagView leftFlag;

  @NonNull
  public final FlagView rightFlag;

  private FlagPairBinding(@NonNull FrameLayout rootView, @NonNull ImageView flagIcon,
      @NonNull FrameLayout container, @NonNull FlagView flagLeft, @NonNull FlagView flagRight) {
    this.rootView = rootView;
    this.iconImage = flagIcon;
    this.container = container;
    this.leftFlag = flagLeft;
    this.rightFlag = flagRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlagPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlagPairBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root rather than the parent; the view is attached
    // below only when attachToParent asks for it, and then parent must be non-null.
    View root = inflater.inflate(res.Layouts.flagPair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlagPairBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.flagIcon;
      ImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = res.Ids.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = res.Ids.flagLeft;
      FlagView flagLeft = ViewBindings.findChildViewById(rootView, id);
      if (flagLeft == null) {
        break missingId;
      }

      id = res.Ids.flagRight;
      FlagView flagRight = ViewBindings.findChildViewById(rootView, id);
      if (flagRight == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FlagPairBinding((FrameLayout) rootView, flagIcon, container, flagLeft, flagRight);
    }
    // getResourceName on the failing id gives the name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
