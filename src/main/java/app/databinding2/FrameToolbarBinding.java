/*
 * Binds the frame_toolbar layout: a LinearLayout root holding a FrameLayout with id content and a
 * toolbar with id vocab_appbar. Either inflate overload builds the tree and calls bind, which
 * checks content first and then the toolbar, storing both or throwing with the first missing id.
 * Here the root is the linear layout and content is the frame, the reverse of frame_linear.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

public final class FrameToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final Toolbar vocabAppbar;

  private FrameToolbarBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull Toolbar vocabAppbar) {
    this.rootView = rootView;
    this.content = content;
    this.vocabAppbar = vocabAppbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing supplies layout params for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; when attachToParent is true it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.frame_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // If content is found but the toolbar is not, id has already moved on to R.id.vocab_appbar, so
    // the message names the toolbar.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.vocab_appbar;
      Toolbar vocabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (vocabAppbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FrameToolbarBinding((LinearLayout) rootView, content, vocabAppbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
