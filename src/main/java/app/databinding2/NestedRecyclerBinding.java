/*
 * Wraps a layout rooted at a NestedScrollView that contains one required RecyclerView. inflate
 * builds the tree detached, attaches it to parent only on request, and passes it to bind. bind
 * finds the list by id and returns the binding, or throws naming the id.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NestedRecyclerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Filled from the view with id list.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private NestedRecyclerBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.recyclerView = list;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the NestedScrollView itself is returned; parent only supplies
    // layout params.
    View root = inflater.inflate(res.Layouts.nestedRecycler, parent, false);
    // A true flag with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedRecyclerBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, break out with its id.
    int id;
    missingId: {
      id = res.Ids.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a NestedScrollView.
      return new NestedRecyclerBinding((NestedScrollView) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
