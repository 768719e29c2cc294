/*
 * Binds a FrameLayout-rooted layout to its required icon ImageView and content LinearLayout.
 * inflate creates the tree and attaches it to parent only on request. bind resolves both children
 * and throws if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;

public final class ImageContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout content;

  private ImageContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.icon = icon;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageContentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    View root = inflater.inflate(LayoutIds.layoutId31, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageContentBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the constructor; id then holds whichever of the two ids was not found, and the
    // icon's id is checked first.
    missingId: {
      id = ViewIds.viewId47;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.viewId28;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // A root that isn't a FrameLayout fails this cast.
      return new ImageContentBinding((FrameLayout) rootView, icon, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
