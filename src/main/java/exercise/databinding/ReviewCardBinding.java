/*
 * Holds typed references to the seven child views of the review_card layout under its LinearLayout
 * root. Instances come only from bind, which inflate calls after building the view tree. bind
 * looks up each required id in turn and stops at the first absent one, throwing an exception that
 * names it. Callers therefore get either a binding whose fields are all non-null or an exception.
 */
package exercise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.GrammarTagsView;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.exercise.view.ReviewExerciseContextView;

import io.selvotra.android.R;

/**
 * Binding for review_card, the deck review's card row (ReviewCardAdapter imports it under the
 * name the guess game's databinding.TranslationViewBinding also has): a LinearLayout root with
 * answerText, cardContainer, contextTranslationText, contextView, expandButton, grammarTags,
 * playButton.
 */
public final class ReviewCardBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView answerText;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final SelvotraTextView contextTranslationText;

  @NonNull
  public final ReviewExerciseContextView contextView;

  @NonNull
  public final View expandButton;

  @NonNull
  public final GrammarTagsView grammarTags;

  @NonNull
  public final ImageView playButton;

  private ReviewCardBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView answerText,
      @NonNull LinearLayout cardContainer,
      @NonNull SelvotraTextView contextTranslationText,
      @NonNull ReviewExerciseContextView contextView,
      @NonNull View expandButton,
      @NonNull GrammarTagsView grammarTags,
      @NonNull ImageView playButton) {
    this.rootView = rootView;
    this.answerText = answerText;
    this.cardContainer = cardContainer;
    this.contextTranslationText = contextTranslationText;
    this.contextView = contextView;
    this.expandButton = expandButton;
    this.grammarTags = grammarTags;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the XML root are not applied until the
    // view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root itself, so the returned binding always
    // wraps the inflated layout rather than the parent that LayoutInflater returns when it
    // attaches. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.review_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewCardBinding bind(@NonNull View rootView) {
    // Declared outside the block so that, after any break, it still holds the id whose lookup
    // failed.
    int id;
    // The labeled block works as a jump: each failed lookup breaks to the code after it, skipping
    // the constructor call.
    missingId: {
      id = R.id.answerText;
      // Returns null when no view with this id is found, and that triggers the break below.
      SelvotraTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.contextTranslationText;
      SelvotraTextView contextTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (contextTranslationText == null) {
        break missingId;
      }

      id = R.id.contextView;
      ReviewExerciseContextView contextView = ViewBindings.findChildViewById(rootView, id);
      if (contextView == null) {
        break missingId;
      }

      id = R.id.expandButton;
      View expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.grammarTags;
      GrammarTagsView grammarTags = ViewBindings.findChildViewById(rootView, id);
      if (grammarTags == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException, but only after every lookup has succeeded.
      return new ReviewCardBinding((LinearLayout) rootView, answerText, cardContainer,
          contextTranslationText, contextView, expandButton, grammarTags, playButton);
    }
    // For example, if contextView is absent, id still holds R.id.contextView, and the message ends
    // with its resource name in the form package:id/contextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
