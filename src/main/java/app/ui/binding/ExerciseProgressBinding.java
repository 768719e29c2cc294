/*
 * Binds a FrameLayout-rooted layout to five required children: an arrow, a content LinearLayout,
 * an icon, a review progress bar and a text label. inflate creates the tree and optionally
 * attaches it, then defers to bind. bind checks the child ids one after another and builds the
 * binding only when every lookup succeeds. The first missing child is reported by resource name in
 * a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.RtlImageView;
import io.selvotra.android.exercise.view.ReviewExerciseProgressBar;

public final class ExerciseProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RtlImageView arrow;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ReviewExerciseProgressBar progressBar;

  @NonNull
  public final SelvotraTextView label;

  private ExerciseProgressBinding(@NonNull FrameLayout rootView, @NonNull RtlImageView arrow,
      @NonNull LinearLayout content, @NonNull ImageView icon,
      @NonNull ReviewExerciseProgressBar progressBar, @NonNull SelvotraTextView label) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.content = content;
    this.icon = icon;
    this.progressBar = progressBar;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExerciseProgressBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. parent, which may be null when attachToParent is false, only
    // lends layout parameters, and addView runs afterwards when requested.
    View root = inflater.inflate(LayoutIds.layoutId05, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExerciseProgressBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if arrow and content are
    // found but viewId09 is absent, id still holds viewId09 when the block is left, so that id is
    // named in the exception.
    missingId: {
      id = ViewIds.viewId37;
      RtlImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = ViewIds.viewId53;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.viewId09;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.viewId21;
      ReviewExerciseProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.viewId52;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a FrameLayout.
      return new ExerciseProgressBinding((FrameLayout) rootView, arrow, content, icon, progressBar,
          label);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
