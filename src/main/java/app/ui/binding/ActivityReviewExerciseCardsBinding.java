/*
 * Maps the activity_review_exercise_cards layout to a typed object with one field per child view,
 * built only after every view is found. inflate creates the view tree and then calls bind. bind
 * looks up nine ids in a fixed order, stops at the first one that is missing and throws with its
 * resource name. The fields are final and set once, so a binding keeps pointing at the views it
 * was built from even if the hierarchy later changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.DiacriticsView;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.exercise.view.ReviewExerciseProgressBar;

import io.selvotra.android.R;

/**
 * Binding for activity_review_exercise_cards: a LinearLayout root with actionButton,
 * actionContainer, charactersButton, charactersView, list, progressText, progressView,
 * scrollDownButton, title.
 */
public final class ActivityReviewExerciseCardsBinding implements ViewBinding {
  /**
   * Private because getRoot exposes it under the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView actionButton;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final ImageView charactersButton;

  @NonNull
  public final DiacriticsView charactersView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SelvotraTextView progressText;

  @NonNull
  public final ReviewExerciseProgressBar progressView;

  @NonNull
  public final View scrollDownButton;

  @NonNull
  public final SelvotraTextView title;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null.
   */
  private ActivityReviewExerciseCardsBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView actionButton,
      @NonNull LinearLayout actionContainer,
      @NonNull ImageView charactersButton,
      @NonNull DiacriticsView charactersView,
      @NonNull RecyclerView list,
      @NonNull SelvotraTextView progressText,
      @NonNull ReviewExerciseProgressBar progressView,
      @NonNull View scrollDownButton,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionContainer = actionContainer;
    this.charactersButton = charactersButton;
    this.charactersView = charactersView;
    this.list = list;
    this.progressText = progressText;
    this.progressView = progressView;
    this.scrollDownButton = scrollDownButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewExerciseCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewExerciseCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets it produce layout params for the root. Attaching
    // is done by hand in the next step, so the result is the inflated root.
    View root = inflater.inflate(R.layout.activity_review_exercise_cards, parent, false);
    // A true flag with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewExerciseCardsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so after a break the variable holds the id of
    // the first view not found. findChildViewById searches under rootView without matching
    // rootView itself.
    missingId: {
      id = R.id.actionButton;
      SelvotraTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionContainer;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.charactersButton;
      ImageView charactersButton = ViewBindings.findChildViewById(rootView, id);
      if (charactersButton == null) {
        break missingId;
      }

      id = R.id.charactersView;
      DiacriticsView charactersView = ViewBindings.findChildViewById(rootView, id);
      if (charactersView == null) {
        break missingId;
      }

      // The lookup returns a View typed by the local variable. If a view with this id exists but
      // is not a RecyclerView, the assignment throws a ClassCastException rather than reporting
      // the view as missing.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressText;
      SelvotraTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressView;
      ReviewExerciseProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.scrollDownButton;
      View scrollDownButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollDownButton == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine views were found. The root cast fails with a ClassCastException
      // if the layout root is not a LinearLayout.
      return new ActivityReviewExerciseCardsBinding(
          (LinearLayout) rootView,
          actionButton,
          actionContainer,
          charactersButton,
          charactersView,
          list,
          progressText,
          progressView,
          scrollDownButton,
          title);
    }
    // getResourceName gives the package:type/entry form of the missing id. It throws
    // Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
