/*
 * Gives typed access to the views of the calendar_learned_words layout. Both inflate overloads
 * parse the layout and hand its root to bind. bind can also be called on a root inflated
 * elsewhere. It resolves the four required children and only then calls the private constructor,
 * so an instance exists only when every child was found. A missing child stops construction with a
 * NullPointerException naming its id.
 */
package app.binding2;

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
 * Binding for calendar_learned_words: a LinearLayout root with closeButton, learnedWordsText,
 * negativeFlipsText, positiveFlipsText.
 */
public final class CalendarLearnedWordsBinding implements ViewBinding {
  /**
   * Set only from the cast in bind, so the layout's top element must be a LinearLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final SelvotraTextView learnedWordsText;

  @NonNull
  public final SelvotraTextView negativeFlipsText;

  @NonNull
  public final SelvotraTextView positiveFlipsText;

  private CalendarLearnedWordsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull SelvotraTextView learnedWordsText,
      @NonNull SelvotraTextView negativeFlipsText,
      @NonNull SelvotraTextView positiveFlipsText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.learnedWordsText = learnedWordsText;
    this.negativeFlipsText = negativeFlipsText;
    this.positiveFlipsText = positiveFlipsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarLearnedWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarLearnedWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the parent supply layout params, and makes inflate return the
    // layout root itself, which bind casts. When attachToParent is true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.calendar_learned_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarLearnedWordsBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return and leaves id holding the lookup that came back
    // null. Lookups run in alphabetical id order, so with closeButton present and learnedWordsText
    // absent the message names learnedWordsText, and the last two ids are never searched.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.learnedWordsText;
      SelvotraTextView learnedWordsText = ViewBindings.findChildViewById(rootView, id);
      if (learnedWordsText == null) {
        break missingId;
      }

      id = R.id.negativeFlipsText;
      SelvotraTextView negativeFlipsText = ViewBindings.findChildViewById(rootView, id);
      if (negativeFlipsText == null) {
        break missingId;
      }

      id = R.id.positiveFlipsText;
      SelvotraTextView positiveFlipsText = ViewBindings.findChildViewById(rootView, id);
      if (positiveFlipsText == null) {
        break missingId;
      }

      return new CalendarLearnedWordsBinding(
          (LinearLayout) rootView,
          closeButton,
          learnedWordsText,
          negativeFlipsText,
          positiveFlipsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
