/*
 * Binds course_wizard_add_cards_full: a text input, voice controls, a hint text and a words area
 * built from a LinearLayout container, a ConstraintLayout Flow helper and a text view. inflate
 * creates the layout and passes its root to bind, which resolves all eight children in the order
 * the fields are declared. Any child that cannot be found stops binding at that point and raises
 * an error naming it, so a binding either holds all eight views or is never created.
 */
package databinding;

import androidx.constraintlayout.helper.widget.Flow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for course_wizard_add_cards_full: a LinearLayout root with emptyHint, input,
 * voiceButton, voiceIcon, voiceInputActiveText, wordsContainer, wordsFlow, wordsText.
 */
public final class CourseWizardAddCardsFullBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView emptyHint;

  @NonNull
  public final SelvotraEditText input;

  @NonNull
  public final View voiceButton;

  @NonNull
  public final ImageView voiceIcon;

  @NonNull
  public final SelvotraTextView voiceInputActiveText;

  @NonNull
  public final LinearLayout wordsContainer;

  /**
   * Flow is a ConstraintLayout helper and a View subclass, which is why findChildViewById can
   * return it like any widget.
   */
  @NonNull
  public final Flow wordsFlow;

  @NonNull
  public final SelvotraTextView wordsText;

  private CourseWizardAddCardsFullBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView emptyHint,
      @NonNull SelvotraEditText input,
      @NonNull View voiceButton,
      @NonNull ImageView voiceIcon,
      @NonNull SelvotraTextView voiceInputActiveText,
      @NonNull LinearLayout wordsContainer,
      @NonNull Flow wordsFlow,
      @NonNull SelvotraTextView wordsText) {
    this.rootView = rootView;
    this.emptyHint = emptyHint;
    this.input = input;
    this.voiceButton = voiceButton;
    this.voiceIcon = voiceIcon;
    this.voiceInputActiveText = voiceInputActiveText;
    this.wordsContainer = wordsContainer;
    this.wordsFlow = wordsFlow;
    this.wordsText = wordsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseWizardAddCardsFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseWizardAddCardsFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is inflated against parent only for layout params; attaching is left to
    // the check below.
    View root = inflater.inflate(R.layout.course_wizard_add_cards_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseWizardAddCardsFullBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in a fixed order; a layout lacking both voiceIcon and wordsFlow reports
    // voiceIcon, the fourth lookup, and never reaches wordsFlow, the seventh.
    missingId: {
      id = R.id.emptyHint;
      SelvotraTextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.input;
      // Cast to SelvotraEditText; if the view with this id is another class, ClassCastException is
      // thrown here rather than the missing-view error.
      SelvotraEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.voiceButton;
      View voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.voiceIcon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      id = R.id.voiceInputActiveText;
      SelvotraTextView voiceInputActiveText = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputActiveText == null) {
        break missingId;
      }

      id = R.id.wordsContainer;
      LinearLayout wordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (wordsContainer == null) {
        break missingId;
      }

      id = R.id.wordsFlow;
      // Found like the other children, so a Flow helper removed from the layout fails binding just
      // as a missing widget would.
      Flow wordsFlow = ViewBindings.findChildViewById(rootView, id);
      if (wordsFlow == null) {
        break missingId;
      }

      id = R.id.wordsText;
      SelvotraTextView wordsText = ViewBindings.findChildViewById(rootView, id);
      if (wordsText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; emptyHint, voiceInputActiveText
      // and wordsText share one type, so only this order keeps each field on its own view.
      return new CourseWizardAddCardsFullBinding(
          (LinearLayout) rootView,
          emptyHint,
          input,
          voiceButton,
          voiceIcon,
          voiceInputActiveText,
          wordsContainer,
          wordsFlow,
          wordsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
