/*
 * Wraps the databinding_translation_view layout and gives callers typed access to its 26 required
 * children, from the toolbar and card pager to the input, progress and footer views. A binding
 * comes from inflate, which inflates and then binds, or from bind on an existing root. bind looks
 * each child up in a fixed order and builds the binding only when every lookup succeeds, so no
 * field of a built binding is null. The fields are final and never looked up again, so they keep
 * pointing at the views found at bind time.
 */
package databinding;

import io.selvotra.android.base.view.GrammarTagsView;
import io.selvotra.android.exercise.view.ReviewExerciseContextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.selvotra.android.base.view.DiacriticsView;
import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.view.GuessFooterView;
import android.widget.ProgressBar;
import io.selvotra.android.learn.view.LearnMessageView;

import io.selvotra.android.R;

/**
 * Binding for databinding_translation_view: a LinearLayout root with actionList, answerText,
 * button, cardContainer, cardPager, closeButton, content, contextTranslationText, contextView,
 * coordinator, diacriticsView, expandButton, footer, grammarTags, icon, inputView, label,
 * mainActionIcon, mainActionText, noTranslationText, onboardingView, playButton, progressBar,
 * progressText, toolbar, translationText.
 */
public final class TranslationViewBinding implements ViewBinding {
  /**
   * The layout root is kept private and is exposed only through getRoot, the one method
   * ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView actionList;

  @NonNull
  public final SelvotraTextView answerText;

  /**
   * Typed only as View, like closeButton, content, coordinator and expandButton, so callers get
   * just the View API on these fields without a cast.
   */
  @NonNull
  public final View button;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final ViewPager2 cardPager;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View content;

  @NonNull
  public final SelvotraTextView contextTranslationText;

  @NonNull
  public final ReviewExerciseContextView contextView;

  @NonNull
  public final View coordinator;

  @NonNull
  public final DiacriticsView diacriticsView;

  @NonNull
  public final View expandButton;

  @NonNull
  public final GuessFooterView footer;

  @NonNull
  public final GrammarTagsView grammarTags;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraEditText inputView;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final ImageView mainActionIcon;

  @NonNull
  public final SelvotraTextView mainActionText;

  @NonNull
  public final SelvotraTextView noTranslationText;

  @NonNull
  public final LearnMessageView onboardingView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SelvotraTextView progressText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SelvotraTextView translationText;

  /**
   * Private, so bind is the only place a binding is built, and that happens only after all lookups
   * have succeeded. Arguments arrive in the same order as the fields.
   */
  private TranslationViewBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView actionList,
      @NonNull SelvotraTextView answerText,
      @NonNull View button,
      @NonNull LinearLayout cardContainer,
      @NonNull ViewPager2 cardPager,
      @NonNull View closeButton,
      @NonNull View content,
      @NonNull SelvotraTextView contextTranslationText,
      @NonNull ReviewExerciseContextView contextView,
      @NonNull View coordinator,
      @NonNull DiacriticsView diacriticsView,
      @NonNull View expandButton,
      @NonNull GuessFooterView footer,
      @NonNull GrammarTagsView grammarTags,
      @NonNull ImageView icon,
      @NonNull SelvotraEditText inputView,
      @NonNull SelvotraTextView label,
      @NonNull ImageView mainActionIcon,
      @NonNull SelvotraTextView mainActionText,
      @NonNull SelvotraTextView noTranslationText,
      @NonNull LearnMessageView onboardingView,
      @NonNull ImageView playButton,
      @NonNull ProgressBar progressBar,
      @NonNull SelvotraTextView progressText,
      @NonNull Toolbar toolbar,
      @NonNull SelvotraTextView translationText) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.answerText = answerText;
    this.button = button;
    this.cardContainer = cardContainer;
    this.cardPager = cardPager;
    this.closeButton = closeButton;
    this.content = content;
    this.contextTranslationText = contextTranslationText;
    this.contextView = contextView;
    this.coordinator = coordinator;
    this.diacriticsView = diacriticsView;
    this.expandButton = expandButton;
    this.footer = footer;
    this.grammarTags = grammarTags;
    this.icon = icon;
    this.inputView = inputView;
    this.label = label;
    this.mainActionIcon = mainActionIcon;
    this.mainActionText = mainActionText;
    this.noTranslationText = noTranslationText;
    this.onboardingView = onboardingView;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.toolbar = toolbar;
    this.translationText = translationText;
  }

  /**
   * Returns the view that was passed to bind; callers that inflated without attaching add this
   * view to their window or parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout root, not parent, which bind
    // needs; parent still supplies layout params. Since addView is called on parent,
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.databinding_translation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslationViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its value survives a break and names the
    // missing view.
    int id;
    // Each lookup breaks out of this block at its first null, so no later id is looked up once one
    // fails. For example, with actionList and answerText present but button absent, id is left at
    // R.id.button and the lookups for cardContainer onward never run.
    missingId: {
      id = R.id.actionList;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent. Its result is cast to the variable's type, so a view of another class carrying
      // this id fails with ClassCastException instead of reporting a missing id.
      RecyclerView actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.answerText;
      SelvotraTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.button;
      View button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardPager;
      ViewPager2 cardPager = ViewBindings.findChildViewById(rootView, id);
      if (cardPager == null) {
        break missingId;
      }

      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      id = R.id.coordinator;
      View coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.diacriticsView;
      DiacriticsView diacriticsView = ViewBindings.findChildViewById(rootView, id);
      if (diacriticsView == null) {
        break missingId;
      }

      id = R.id.expandButton;
      View expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.footer;
      GuessFooterView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.grammarTags;
      GrammarTagsView grammarTags = ViewBindings.findChildViewById(rootView, id);
      if (grammarTags == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.inputView;
      SelvotraEditText inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.mainActionIcon;
      ImageView mainActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainActionIcon == null) {
        break missingId;
      }

      id = R.id.mainActionText;
      SelvotraTextView mainActionText = ViewBindings.findChildViewById(rootView, id);
      if (mainActionText == null) {
        break missingId;
      }

      id = R.id.noTranslationText;
      SelvotraTextView noTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (noTranslationText == null) {
        break missingId;
      }

      id = R.id.onboardingView;
      LearnMessageView onboardingView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      SelvotraTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all 26 children were found.
      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      // The root cast runs only after all children were found, and it throws ClassCastException
      // when rootView is not a LinearLayout.
      return new TranslationViewBinding(
          (LinearLayout) rootView,
          actionList,
          answerText,
          button,
          cardContainer,
          cardPager,
          closeButton,
          content,
          contextTranslationText,
          contextView,
          coordinator,
          diacriticsView,
          expandButton,
          footer,
          grammarTags,
          icon,
          inputView,
          label,
          mainActionIcon,
          mainActionText,
          noTranslationText,
          onboardingView,
          playButton,
          progressBar,
          progressText,
          toolbar,
          translationText);
    }
    // getResourceName gives the full package:type/entry name of the id left in id, so the message
    // names the first absent child. The failure is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
