/*
 * Gives typed access to the selected_verb layout's inner container and translation text. The
 * inflate overloads build the view tree and hand its root to bind. bind requires both children
 * before it constructs the binding. A missing child ends in a NullPointerException that names the
 * first ID not found.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for selected_verb: a LinearLayout root with container, translation.
 */
public final class SelectedVerbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView translation;

  /**
   * Private, so bind is the only way in, and the non-null fields rely on bind's checks.
   */
  private SelectedVerbBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView translation) {
    this.rootView = rootView;
    this.container = container;
    this.translation = translation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedVerbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedVerbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selected_verb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedVerbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is checked before translation, so when both are absent the error names
      // container.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.translation;
      TextView translation = ViewBindings.findChildViewById(rootView, id);
      if (translation == null) {
        break missingId;
      }

      // rootView must be the LinearLayout root of selected_verb; a different root type throws
      // ClassCastException here.
      return new SelectedVerbBinding((LinearLayout) rootView, container, translation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
