/*
 * Gives typed access to the daily_goal_adapter layout's answer, back, diacritics, forward, skip
 * and translation controls under a LinearLayout root. inflate creates the view tree and passes it
 * to bind. bind looks up all six children in order and builds the binding from them, or stops at
 * the first absent id and throws naming it. Every field is final and assigned once, by the private
 * constructor.
 */
package app.databinding4;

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
 * Binding for daily_goal_adapter, the verbs exercise footer: a LinearLayout root with
 * answerButton, backButton, diacriticsButton, forwardButton, skipButton, translationButton.
 */
public final class DailyGoalAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView answerButton;

  @NonNull
  public final View backButton;

  /**
   * Typed as ImageView rather than plain View. bind's assignment casts the found view, so a
   * different view type under this id throws ClassCastException.
   */
  @NonNull
  public final ImageView diacriticsButton;

  @NonNull
  public final View forwardButton;

  @NonNull
  public final View skipButton;

  @NonNull
  public final View translationButton;

  private DailyGoalAdapterBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView answerButton,
      @NonNull View backButton,
      @NonNull ImageView diacriticsButton,
      @NonNull View forwardButton,
      @NonNull View skipButton,
      @NonNull View translationButton) {
    this.rootView = rootView;
    this.answerButton = answerButton;
    this.backButton = backButton;
    this.diacriticsButton = diacriticsButton;
    this.forwardButton = forwardButton;
    this.skipButton = skipButton;
    this.translationButton = translationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyGoalAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyGoalAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params during inflation. Attaching is a separate
    // addView that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.daily_goal_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyGoalAdapterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run answerButton, backButton, diacriticsButton, forwardButton, skipButton,
    // translationButton. Because id is set before each one, a layout missing both skipButton and
    // backButton reports backButton, the earlier of the two.
    missingId: {
      id = R.id.answerButton;
      SelvotraTextView answerButton = ViewBindings.findChildViewById(rootView, id);
      if (answerButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.diacriticsButton;
      ImageView diacriticsButton = ViewBindings.findChildViewById(rootView, id);
      if (diacriticsButton == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      View forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      View skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.translationButton;
      View translationButton = ViewBindings.findChildViewById(rootView, id);
      if (translationButton == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast requires the view given to bind to be
      // a LinearLayout.
      return new DailyGoalAdapterBinding(
          (LinearLayout) rootView,
          answerButton,
          backButton,
          diacriticsButton,
          forwardButton,
          skipButton,
          translationButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
