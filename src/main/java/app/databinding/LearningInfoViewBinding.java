/*
 * Binds learning_info_view, a LinearLayout holding two plain indicator views, a LevelProgressView
 * and a nested progressContainer LinearLayout. inflate creates the tree from
 * R.layout.learning_info_view and passes it to bind. bind checks newIndicator,
 * placementTestIndicator, progressBar and progressContainer in that order. It returns a binding
 * holding all four, or throws for the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.learn.view.LevelProgressView;

import io.selvotra.android.R;

/**
 * Binding for learning_info_view: a LinearLayout root with newIndicator, placementTestIndicator,
 * progressBar, progressContainer.
 */
public final class LearningInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View newIndicator;

  @NonNull
  public final View placementTestIndicator;

  /**
   * Declared as LevelProgressView, so the view with this ID has to be that class or a subclass;
   * the typed assignment in bind enforces it.
   */
  @NonNull
  public final LevelProgressView progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  private LearningInfoViewBinding(
      @NonNull LinearLayout rootView,
      @NonNull View newIndicator,
      @NonNull View placementTestIndicator,
      @NonNull LevelProgressView progressBar,
      @NonNull LinearLayout progressContainer) {
    this.rootView = rootView;
    this.newIndicator = newIndicator;
    this.placementTestIndicator = placementTestIndicator;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearningInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearningInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent passed here only supplies layout parameters for this call; it becomes the root's
    // parent only through addView below.
    View root = inflater.inflate(R.layout.learning_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearningInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newIndicator;
      View newIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newIndicator == null) {
        break missingId;
      }

      id = R.id.placementTestIndicator;
      View placementTestIndicator = ViewBindings.findChildViewById(rootView, id);
      if (placementTestIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The generic lookup result is cast to LevelProgressView as it is assigned, so a view of the
      // wrong type here throws a ClassCastException before the null check runs.
      LevelProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      return new LearningInfoViewBinding(
          (LinearLayout) rootView,
          newIndicator,
          placementTestIndicator,
          progressBar,
          progressContainer);
    }
    // With newIndicator present and placementTestIndicator absent, id is
    // R.id.placementTestIndicator here, and progressBar and progressContainer are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
