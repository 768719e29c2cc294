/*
 * Wraps the inflated activity_review_exercise_finished layout so callers get its root LinearLayout
 * and its DoorslamView as typed fields. Both inflate overloads end in bind. bind looks up the
 * doorslam view under the root and then either builds the instance through the private constructor
 * or throws, naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.DoorslamView;

import io.selvotra.android.R;

/**
 * Binding for activity_review_exercise_finished: a LinearLayout root with doorslam.
 */
public final class ActivityReviewExerciseFinishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DoorslamView doorslam;

  private ActivityReviewExerciseFinishedBinding(
      @NonNull LinearLayout rootView,
      @NonNull DoorslamView doorslam) {
    this.rootView = rootView;
    this.doorslam = doorslam;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewExerciseFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToParent false, so the root is created without layout params
    // from a parent and is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewExerciseFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_review_exercise_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewExerciseFinishedBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id that failed,
    // so the code after the block runs only on failure.
    missingId: {
      id = R.id.doorslam;
      DoorslamView doorslam = ViewBindings.findChildViewById(rootView, id);
      if (doorslam == null) {
        break missingId;
      }

      return new ActivityReviewExerciseFinishedBinding((LinearLayout) rootView, doorslam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
