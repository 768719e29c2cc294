/*
 * Binds the guess_translation layout, whose LinearLayout root holds an arrow image, a formButton
 * view, a nested formContainer LinearLayout and four SelvotraTextView fields. The two inflate
 * overloads differ only in whether a parent is supplied; both build the tree from
 * R.layout.guess_translation and hand it to bind. bind resolves the seven IDs in the fixed order
 * arrow, commentsText, formButton, formContainer, formTranslationText, literalTranslationText,
 * translationSentenceTextUsage. The constructor receives them in that same order.
 */
package app.databinding;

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

/**
 * Binding for guess_translation: a LinearLayout root with arrow, commentsText, formButton,
 * formContainer, formTranslationText, literalTranslationText, translationSentenceTextUsage.
 */
public final class GuessTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final SelvotraTextView commentsText;

  @NonNull
  public final View formButton;

  /**
   * Typed as LinearLayout, so the view with this ID must be one; the typed assignment in bind
   * enforces this.
   */
  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final SelvotraTextView formTranslationText;

  @NonNull
  public final SelvotraTextView literalTranslationText;

  @NonNull
  public final SelvotraTextView translationSentenceTextUsage;

  private GuessTranslationBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView arrow,
      @NonNull SelvotraTextView commentsText,
      @NonNull View formButton,
      @NonNull LinearLayout formContainer,
      @NonNull SelvotraTextView formTranslationText,
      @NonNull SelvotraTextView literalTranslationText,
      @NonNull SelvotraTextView translationSentenceTextUsage) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.commentsText = commentsText;
    this.formButton = formButton;
    this.formContainer = formContainer;
    this.formTranslationText = formTranslationText;
    this.literalTranslationText = literalTranslationText;
    this.translationSentenceTextUsage = translationSentenceTextUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuessTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuessTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attachToRoot false, so the call returns the layout's own root,
    // which bind then expects to be a LinearLayout.
    View root = inflater.inflate(R.layout.guess_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuessTranslationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.commentsText;
      SelvotraTextView commentsText = ViewBindings.findChildViewById(rootView, id);
      if (commentsText == null) {
        break missingId;
      }

      id = R.id.formButton;
      View formButton = ViewBindings.findChildViewById(rootView, id);
      if (formButton == null) {
        break missingId;
      }

      id = R.id.formContainer;
      // The search for formContainer starts from rootView, not from inside another child, so
      // formContainer may sit at any depth under the root.
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.formTranslationText;
      SelvotraTextView formTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (formTranslationText == null) {
        break missingId;
      }

      id = R.id.literalTranslationText;
      SelvotraTextView literalTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (literalTranslationText == null) {
        break missingId;
      }

      id = R.id.translationSentenceTextUsage;
      SelvotraTextView translationSentenceTextUsage = ViewBindings.findChildViewById(rootView, id);
      if (translationSentenceTextUsage == null) {
        break missingId;
      }

      return new GuessTranslationBinding(
          (LinearLayout) rootView,
          arrow,
          commentsText,
          formButton,
          formContainer,
          formTranslationText,
          literalTranslationText,
          translationSentenceTextUsage);
    }
    // id still holds the last ID assigned before the break, so the message names exactly the view
    // whose lookup returned null. For example, it names formButton when arrow and commentsText
    // were found but formButton was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
