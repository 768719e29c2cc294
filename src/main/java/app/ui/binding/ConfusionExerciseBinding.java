/*
 * Binds the confusion_exercise layout to a progress bar and its container. inflate creates the
 * views and passes them to bind, which finds both ids or throws naming the absent one, so a
 * returned binding never holds null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import io.selvotra.android.R;

/**
 * Binding for confusion_exercise: a LinearLayout root with progressBar, progressContainer.
 */
public final class ConfusionExerciseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  private ConfusionExerciseBinding(
      @NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressContainer) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfusionExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfusionExerciseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done in the next
    // step, so the root, not the parent, is the view that gets bound.
    View root = inflater.inflate(R.layout.confusion_exercise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfusionExerciseBinding bind(@NonNull View rootView) {
    int id;
    // The progressBar lookup runs first, so if both views are missing the message names
    // progressBar.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout throws a ClassCastException when the root is some other type.
      return new ConfusionExerciseBinding((LinearLayout) rootView, progressBar, progressContainer);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
