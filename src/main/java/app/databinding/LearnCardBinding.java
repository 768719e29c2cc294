/*
 * Binds the learn_card layout, whose root is a LearnCardView rather than a plain layout, to
 * fourteen typed child fields. bind looks up each child by ID in field order and passes the
 * results to the private constructor. The first ID that is not found aborts bind with an exception
 * naming it. inflate builds the tree from R.layout.learn_card and returns bind's result,
 * optionally after adding the root to a parent.
 */
package app.databinding;

import io.selvotra.android.learn.view.LearnMessageView;
import io.selvotra.android.learn.view.LearningInfoView;
import io.selvotra.android.learn.view.FormSpellingView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.view.GuessContextView;
import io.selvotra.android.learn.view.LearnCardView;
import io.selvotra.android.learn.view.GuessTranslationView;

import io.selvotra.android.R;

/**
 * Binding for learn_card: a LearnCardView root with b, c, contextText, formSpelling,
 * formSpellingButton, grammarTags, h, hintImage, hintLabel, learnMessage, learningInfo,
 * limitedView, scrollView, translationContainer.
 */
public final class LearnCardBinding implements ViewBinding {
  /**
   * Typed as LearnCardView, so getRoot returns that type and callers need no cast; bind casts the
   * inflated root to it.
   */
  @NonNull
  private final LearnCardView rootView;

  @NonNull
  public final View b;

  @NonNull
  public final GuessContextView c;

  @NonNull
  public final GuessContextView contextText;

  @NonNull
  public final FormSpellingView formSpelling;

  @NonNull
  public final View formSpellingButton;

  @NonNull
  public final View grammarTags;

  @NonNull
  public final LearnMessageView h;

  @NonNull
  public final ImageView hintImage;

  @NonNull
  public final SelvotraTextView hintLabel;

  @NonNull
  public final LearnMessageView learnMessage;

  @NonNull
  public final LearningInfoView learningInfo;

  @NonNull
  public final View limitedView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final GuessTranslationView translationContainer;

  /**
   * Takes the views in the same order bind finds them. The constructor does no checks, so it
   * relies on bind having already rejected every null.
   */
  private LearnCardBinding(
      @NonNull LearnCardView rootView,
      @NonNull View b,
      @NonNull GuessContextView c,
      @NonNull GuessContextView contextText,
      @NonNull FormSpellingView formSpelling,
      @NonNull View formSpellingButton,
      @NonNull View grammarTags,
      @NonNull LearnMessageView h,
      @NonNull ImageView hintImage,
      @NonNull SelvotraTextView hintLabel,
      @NonNull LearnMessageView learnMessage,
      @NonNull LearningInfoView learningInfo,
      @NonNull View limitedView,
      @NonNull NestedScrollView scrollView,
      @NonNull GuessTranslationView translationContainer) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.contextText = contextText;
    this.formSpelling = formSpelling;
    this.formSpellingButton = formSpellingButton;
    this.grammarTags = grammarTags;
    this.h = h;
    this.hintImage = hintImage;
    this.hintLabel = hintLabel;
    this.learnMessage = learnMessage;
    this.learningInfo = learningInfo;
    this.limitedView = limitedView;
    this.scrollView = scrollView;
    this.translationContainer = translationContainer;
  }

  @Override
  @NonNull
  public LearnCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws after inflation has already
    // happened.
    View root = inflater.inflate(R.layout.learn_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // b is checked first, so if several views are absent, the exception names b.
      id = R.id.b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      GuessContextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      // c and contextText name the one context view, h and learnMessage the one message view.
      id = R.id.c;
      // Searching the same ID again returns the view already found for c, so this check cannot
      // fail once c's check passed, and writes through either field reach the same view.
      GuessContextView contextText = ViewBindings.findChildViewById(rootView, id);
      if (contextText == null) {
        break missingId;
      }

      id = R.id.formSpelling;
      FormSpellingView formSpelling = ViewBindings.findChildViewById(rootView, id);
      if (formSpelling == null) {
        break missingId;
      }

      id = R.id.formSpellingButton;
      View formSpellingButton = ViewBindings.findChildViewById(rootView, id);
      if (formSpellingButton == null) {
        break missingId;
      }

      id = R.id.grammarTags;
      View grammarTags = ViewBindings.findChildViewById(rootView, id);
      if (grammarTags == null) {
        break missingId;
      }

      id = R.id.learnMessage;
      // h is looked up with R.id.learnMessage, not an ID of its own. The later learnMessage lookup
      // therefore finds the same view and cannot fail once this one has passed.
      LearnMessageView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.hintImage;
      ImageView hintImage = ViewBindings.findChildViewById(rootView, id);
      if (hintImage == null) {
        break missingId;
      }

      id = R.id.hintLabel;
      SelvotraTextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.learnMessage;
      LearnMessageView learnMessage = ViewBindings.findChildViewById(rootView, id);
      if (learnMessage == null) {
        break missingId;
      }

      id = R.id.learningInfo;
      LearningInfoView learningInfo = ViewBindings.findChildViewById(rootView, id);
      if (learningInfo == null) {
        break missingId;
      }

      id = R.id.limitedView;
      View limitedView = ViewBindings.findChildViewById(rootView, id);
      if (limitedView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // scrollView must be a NestedScrollView. A view of another type under this ID fails the
      // assignment with a ClassCastException instead of the missing-view exception.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.translationContainer;
      GuessTranslationView translationContainer = ViewBindings.findChildViewById(rootView, id);
      if (translationContainer == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded, so a root of the wrong type
      // surfaces as a ClassCastException here rather than as the missing-view error.
      return new LearnCardBinding(
          (LearnCardView) rootView,
          b,
          c,
          contextText,
          formSpelling,
          formSpellingButton,
          grammarTags,
          h,
          hintImage,
          hintLabel,
          learnMessage,
          learningInfo,
          limitedView,
          scrollView,
          translationContainer);
    }
    // Suppose a layout lacks both hintImage and learningInfo. id holds R.id.hintImage at the
    // break, so only hintImage is named, and learningInfo is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
