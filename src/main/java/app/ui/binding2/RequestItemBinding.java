/*
 * Gives typed access to the request_item layout: inflate builds the tree and passes it to bind,
 * which only casts the root and lets the constructor look up the row child.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for request_item: a LinearLayout root with row.
 */
public final class RequestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View row;

  private RequestItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The row is looked up here with no missing-view check, so bind never throws for an absent
    // row; the field holds whatever the lookup returned.
    this.row = ViewBindings.findChildViewById(rootView, R.id.row);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below on request.
    View root = inflater.inflate(R.layout.request_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestItemBinding bind(@NonNull View rootView) {
    return new RequestItemBinding((LinearLayout) rootView);
  }
}
