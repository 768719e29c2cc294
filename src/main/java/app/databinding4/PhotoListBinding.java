/*
 * Binds a photo-list layout to typed references: a FrameLayout root with an image view, a progress
 * bar, a RecyclerView and a toolbar. These are the same view types and IDs as the grid binding,
 * but inflated from the photo-list layout. Callers either go through inflate, which inflates
 * unattached, adds the root to the parent on request and then calls bind, or call bind on a view
 * they already hold. bind either returns a complete binding or throws NullPointerException naming
 * the first ID it could not find.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class PhotoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private PhotoListBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.image = image;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent together with attachToParent false, so addView is never reached on the
    // null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(app.res.LayoutIds.photoList, parent, false);
    // Attaching is done by hand after inflation; with a null parent this line throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Views are searched in this order: image, progress bar, RecyclerView, toolbar. This order
      // decides which missing ID is reported when several are absent.
      id = ViewIds.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new PhotoListBinding((FrameLayout) rootView, image, progressBar, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from getResourceName, so the failing ID is readable in
    // the stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
