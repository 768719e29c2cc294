/*
 * Gives typed access to the repeat_words_popup layout's close button, learn button and words text,
 * rooted in a LinearLayout. Both inflate overloads produce a view tree and hand it to bind. bind
 * checks the three ids in order and builds the binding only when all exist, otherwise it throws
 * naming the first one missing.
 */
package app.databinding;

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
 * Binding for repeat_words_popup: a LinearLayout root with closeButton, learnButton, wordsText.
 */
public final class RepeatWordsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View learnButton;

  @NonNull
  public final SelvotraTextView wordsText;

  private RepeatWordsPopupBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull View learnButton,
      @NonNull SelvotraTextView wordsText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.learnButton = learnButton;
    this.wordsText = wordsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RepeatWordsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepeatWordsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is added afterwards if attachToParent
    // is true, and that path calls addView on parent, so parent must be non-null.
    View root = inflater.inflate(R.layout.repeat_words_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepeatWordsPopupBinding bind(@NonNull View rootView) {
    int id;
    // The break exits the labelled block with id still set to the lookup that failed. With
    // closeButton and learnButton present but wordsText absent, id is R.id.wordsText when the
    // error is built.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.learnButton;
      View learnButton = ViewBindings.findChildViewById(rootView, id);
      if (learnButton == null) {
        break missingId;
      }

      id = R.id.wordsText;
      SelvotraTextView wordsText = ViewBindings.findChildViewById(rootView, id);
      if (wordsText == null) {
        break missingId;
      }

      return new RepeatWordsPopupBinding(
          (LinearLayout) rootView,
          closeButton,
          learnButton,
          wordsText);
    }
    // The id is converted to its resource name so the exception message reads as the layout id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
