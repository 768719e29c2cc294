/*
 * Gives typed access to the learn_onboarding_translation layout: a linear root plus six child
 * views, two of them plain views and four of them text views. Three inflate overloads share one
 * path, differing only in whether a parent is given and whether the root is attached to it, and
 * all end in bind. bind looks the six views up in declaration order and returns a complete binding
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

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for learn_onboarding_translation: a LinearLayout root with formGroup,
 * formTranslationText, sentenceGroup, synonymsText, translationSentenceTextLiteral,
 * translationSentenceTextUsage.
 */
public final class LearnOnboardingTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View formGroup;

  @NonNull
  public final SelvotraTextView formTranslationText;

  @NonNull
  public final View sentenceGroup;

  @NonNull
  public final SelvotraTextView synonymsText;

  @NonNull
  public final SelvotraTextView translationSentenceTextLiteral;

  @NonNull
  public final SelvotraTextView translationSentenceTextUsage;

  private LearnOnboardingTranslationBinding(
      @NonNull LinearLayout rootView,
      @NonNull View formGroup,
      @NonNull SelvotraTextView formTranslationText,
      @NonNull View sentenceGroup,
      @NonNull SelvotraTextView synonymsText,
      @NonNull SelvotraTextView translationSentenceTextLiteral,
      @NonNull SelvotraTextView translationSentenceTextUsage) {
    this.rootView = rootView;
    this.formGroup = formGroup;
    this.formTranslationText = formTranslationText;
    this.sentenceGroup = sentenceGroup;
    this.synonymsText = synonymsText;
    this.translationSentenceTextLiteral = translationSentenceTextLiteral;
    this.translationSentenceTextUsage = translationSentenceTextUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnOnboardingTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Shorthand for inflating straight into parent. The root is added to parent before bind runs, so
   * parent must not be null.
   */
  @NonNull
  public static LearnOnboardingTranslationBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static LearnOnboardingTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while forcing attachToRoot to false lets the layout params match parent
    // and keeps the attaching step under this method's control.
    View root = inflater.inflate(R.layout.learn_onboarding_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnOnboardingTranslationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be reported
    // below.
    int id;
    missingId: {
      // Each lookup runs only if every earlier one succeeded. For example, a missing sentenceGroup
      // stops the block with id set to R.id.sentenceGroup, leaving synonymsText and the two
      // sentence text views unsearched.
      id = R.id.formGroup;
      View formGroup = ViewBindings.findChildViewById(rootView, id);
      if (formGroup == null) {
        break missingId;
      }

      id = R.id.formTranslationText;
      SelvotraTextView formTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (formTranslationText == null) {
        break missingId;
      }

      id = R.id.sentenceGroup;
      View sentenceGroup = ViewBindings.findChildViewById(rootView, id);
      if (sentenceGroup == null) {
        break missingId;
      }

      id = R.id.synonymsText;
      SelvotraTextView synonymsText = ViewBindings.findChildViewById(rootView, id);
      if (synonymsText == null) {
        break missingId;
      }

      id = R.id.translationSentenceTextLiteral;
      SelvotraTextView translationSentenceTextLiteral = ViewBindings.findChildViewById(rootView, id);
      if (translationSentenceTextLiteral == null) {
        break missingId;
      }

      id = R.id.translationSentenceTextUsage;
      SelvotraTextView translationSentenceTextUsage = ViewBindings.findChildViewById(rootView, id);
      if (translationSentenceTextUsage == null) {
        break missingId;
      }

      // All six children were found by this point. The root cast demands a LinearLayout root.
      return new LearnOnboardingTranslationBinding(
          (LinearLayout) rootView,
          formGroup,
          formTranslationText,
          sentenceGroup,
          synonymsText,
          translationSentenceTextLiteral,
          translationSentenceTextUsage);
    }
    // The exception message combines a fixed prefix with the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
