/*
 * Gives typed access to the title_item layout: inflate builds the tree and passes it to bind,
 * which casts the root and lets the constructor look up the title text view.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import io.selvotra.android.base.view.SelvotraTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for title_item: a LinearLayout root with title.
 */
public final class TitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView title;

  private TitleItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // This lookup has no missing-view branch, so bind throws only when the root is not a
    // LinearLayout.
    this.title = ViewBindings.findChildViewById(rootView, R.id.title);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; adding the root is left to the flag.
    View root = inflater.inflate(R.layout.title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleItemBinding bind(@NonNull View rootView) {
    return new TitleItemBinding((LinearLayout) rootView);
  }
}
