/*
 * Wraps a layout rooted at a FrameLayout with one required RecyclerView, found under the id list.
 * inflate builds the tree detached, attaches it only on request, and passes it to bind. bind
 * returns the binding, or throws with the id's resource name if the list is absent.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerFrameBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The list id is searched only under this binding's root, so same-named ids in other layouts do
   * not interfere.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerFrameBinding2(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerFrameBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerFrameBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the FrameLayout rather than the parent; a non-null parent still
    // provides layout params.
    View root = inflater.inflate(res.Layouts.recyclerFrame, parent, false);
    // A true flag requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerFrameBinding2 bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, break out with its id.
    int id;
    missingId: {
      id = res.Ids.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new RecyclerFrameBinding2((FrameLayout) rootView, recyclerView);
    }
    // With a single lookup, the message always names the list id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
