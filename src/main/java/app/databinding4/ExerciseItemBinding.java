/*
 * Gives typed access to the databinding4_exercise_item layout: check, chevron and icon views,
 * label and percent text, a progress bar and its container under a LinearLayout root. Both inflate
 * overloads produce a tree and hand it to bind. bind resolves the seven children in a fixed order
 * and builds the binding, or throws on the first missing id with that id's resource name. The
 * final fields bind one instance to one tree.
 */
package app.databinding4;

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
import android.widget.ProgressBar;

import io.selvotra.android.R;

/**
 * Binding for databinding4_exercise_item: a LinearLayout root with checkView, chevronView,
 * iconView, labelView, percentView, progressBar, progressContainer.
 */
public final class ExerciseItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View checkView;

  @NonNull
  public final View chevronView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final SelvotraTextView labelView;

  @NonNull
  public final SelvotraTextView percentView;

  /**
   * The assignment in bind casts the found view to ProgressBar, so the layout must use a
   * ProgressBar, or a subclass, under this id.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * A LinearLayout found by id inside the root, separate from rootView itself. The found view must
   * be a LinearLayout or a subclass of one.
   */
  @NonNull
  public final LinearLayout progressContainer;

  private ExerciseItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull View checkView,
      @NonNull View chevronView,
      @NonNull ImageView iconView,
      @NonNull SelvotraTextView labelView,
      @NonNull SelvotraTextView percentView,
      @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressContainer) {
    this.rootView = rootView;
    this.checkView = checkView;
    this.chevronView = chevronView;
    this.iconView = iconView;
    this.labelView = labelView;
    this.percentView = percentView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExerciseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExerciseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params while leaving attaching
    // to the addView below. That step needs a non-null parent.
    View root = inflater.inflate(R.layout.databinding4_exercise_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExerciseItemBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each search, so breaking out leaves the failing one. If iconView
    // and labelView resolve but percentView does not, id is R.id.percentView, and progressBar and
    // progressContainer are not searched.
    missingId: {
      id = R.id.checkView;
      View checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.chevronView;
      View chevronView = ViewBindings.findChildViewById(rootView, id);
      if (chevronView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.labelView;
      SelvotraTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.percentView;
      SelvotraTextView percentView = ViewBindings.findChildViewById(rootView, id);
      if (percentView == null) {
        break missingId;
      }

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

      return new ExerciseItemBinding(
          (LinearLayout) rootView,
          checkView,
          chevronView,
          iconView,
          labelView,
          percentView,
          progressBar,
          progressContainer);
    }
    // Converts the numeric id into its resource name for the message. The error is a
    // NullPointerException because every field of the binding is non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
