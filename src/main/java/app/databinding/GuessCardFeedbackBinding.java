/*
 * Binds the guess_card_feedback layout: a LinearLayout root with two SelvotraTextView fields,
 * feedbackText and limitHint, and five ImageView options. Callers either inflate a new tree or
 * pass an existing one to bind, and both routes end in bind. bind resolves all seven IDs in
 * declaration order and builds the binding only when every one is present. The fields are public
 * and final, so callers read the views straight off the binding.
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
 * Binding for guess_card_feedback: a LinearLayout root with feedbackText, limitHint, option1,
 * option2, option3, option4, option5.
 */
public final class GuessCardFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView feedbackText;

  @NonNull
  public final SelvotraTextView limitHint;

  @NonNull
  public final ImageView option1;

  @NonNull
  public final ImageView option2;

  @NonNull
  public final ImageView option3;

  @NonNull
  public final ImageView option4;

  @NonNull
  public final ImageView option5;

  private GuessCardFeedbackBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView feedbackText,
      @NonNull SelvotraTextView limitHint,
      @NonNull ImageView option1,
      @NonNull ImageView option2,
      @NonNull ImageView option3,
      @NonNull ImageView option4,
      @NonNull ImageView option5) {
    this.rootView = rootView;
    this.feedbackText = feedbackText;
    this.limitHint = limitHint;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuessCardFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuessCardFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guess_card_feedback, parent, false);
    if (attachToParent) {
      // With attachToParent true, the root is added as the last child of parent, and a null parent
      // fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuessCardFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feedbackText;
      SelvotraTextView feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.limitHint;
      SelvotraTextView limitHint = ViewBindings.findChildViewById(rootView, id);
      if (limitHint == null) {
        break missingId;
      }

      id = R.id.option1;
      // findChildViewById is generic and returns whatever type the declaration asks for. If the
      // view with this ID is not an ImageView, bind fails with a ClassCastException at this
      // assignment, not with the missing-view message.
      ImageView option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      ImageView option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3;
      ImageView option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.option4;
      ImageView option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.option5;
      ImageView option5 = ViewBindings.findChildViewById(rootView, id);
      if (option5 == null) {
        break missingId;
      }

      return new GuessCardFeedbackBinding(
          (LinearLayout) rootView,
          feedbackText,
          limitHint,
          option1,
          option2,
          option3,
          option4,
          option5);
    }
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // that catch a missing-view failure must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
