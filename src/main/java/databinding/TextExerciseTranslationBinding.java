/*
 * Wraps the inflated text_exercise_translation layout so callers reach its close button and its
 * two translation text views through typed fields instead of repeated findViewById calls. A
 * binding comes either from inflate, which inflates and then binds, or from bind on a root that
 * already exists. Both routes end in bind, which looks each child up once and fails at once when
 * any child is absent. The fields are fixed at construction, so a built binding always points at
 * the views found at bind time.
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
 * Binding for text_exercise_translation (TextExerciseTranslationView): a LinearLayout root with
 * closeButton, noTranslationText, translationText.
 */
public final class TextExerciseTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final SelvotraTextView noTranslationText;

  @NonNull
  public final SelvotraTextView translationText;

  private TextExerciseTranslationBinding(@NonNull LinearLayout rootView,
      @NonNull View closeButton, @NonNull SelvotraTextView noTranslationText,
      @NonNull SelvotraTextView translationText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.noTranslationText = noTranslationText;
    this.translationText = translationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextExerciseTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the layout's own root, which bind needs,
    // rather than parent; parent is still used for layout params. The root is added by hand below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.text_exercise_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextExerciseTranslationBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so after a break it names the first child that was missing.
    // For example, if closeButton is found but noTranslationText is not, the message names
    // noTranslationText and translationText is never looked up.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.noTranslationText;
      SelvotraTextView noTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (noTranslationText == null) {
        break missingId;
      }

      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      // Every child has been found once this line runs; the root cast throws ClassCastException
      // when the root is not a LinearLayout.
      return new TextExerciseTranslationBinding((LinearLayout) rootView, closeButton,
          noTranslationText, translationText);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // says which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
