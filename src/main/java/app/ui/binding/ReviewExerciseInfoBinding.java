/*
 * Gives typed access to the review_exercise_info layout, whose root must hold six children: a
 * progress bar, an icon and four custom text views. inflate builds the tree and passes it to bind,
 * which looks each child up in a fixed order and wraps them all with the root. The first child
 * that is not found stops the lookups and makes bind throw with that child's resource name, so no
 * object is built with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;
import io.selvotra.android.exercise.view.ReviewExerciseProgressBar;

/**
 * Binding for review_exercise_info: a LinearLayout root with continueButton, description, icon,
 * progress, statsText, title.
 */
public final class ReviewExerciseInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView continueButton;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ReviewExerciseProgressBar progress;

  @NonNull
  public final SelvotraTextView statsText;

  @NonNull
  public final SelvotraTextView title;

  /**
   * Only bind calls this, after every lookup has returned a view, so each field is non-null from
   * here on.
   */
  private ReviewExerciseInfoBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView continueButton,
      @NonNull SelvotraTextView description,
      @NonNull ImageView icon,
      @NonNull ReviewExerciseProgressBar progress,
      @NonNull SelvotraTextView statsText,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.description = description;
    this.icon = icon;
    this.progress = progress;
    this.statsText = statsText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewExerciseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewExerciseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching waits for the flag below.
    View root = inflater.inflate(R.layout.review_exercise_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewExerciseInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below sets id before searching, so on break id names the child that was missing;
    // if several are missing, only the first in this order is reported.
    missingId: {
      id = R.id.continueButton;
      SelvotraTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.description;
      SelvotraTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress;
      ReviewExerciseProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.statsText;
      SelvotraTextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a LinearLayout.
      return new ReviewExerciseInfoBinding(
          (LinearLayout) rootView,
          continueButton,
          description,
          icon,
          progress,
          statsText,
          title);
    }
    // getResourceName yields the full package:type/name form, for example a name ending in
    // id/progress when the progress bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
