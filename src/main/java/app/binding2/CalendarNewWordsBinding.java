/*
 * Resolves the views of the calendar_new_words layout into final typed fields. inflate parses the
 * layout and forwards the root to bind. bind checks the four children in alphabetical id order and
 * only then builds the instance, so a returned binding never holds a null field. Any missing child
 * raises a NullPointerException instead.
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
 * Binding for calendar_new_words: a LinearLayout root with closeButton, correctUnitsText,
 * incorrectUnitsText, totalUnitsText.
 */
public final class CalendarNewWordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved as a plain View, so bind places no class requirement on this id. The three
   * SelvotraTextView lookups differ: a found view that is not a SelvotraTextView throws
   * ClassCastException.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final SelvotraTextView correctUnitsText;

  @NonNull
  public final SelvotraTextView incorrectUnitsText;

  @NonNull
  public final SelvotraTextView totalUnitsText;

  private CalendarNewWordsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull SelvotraTextView correctUnitsText,
      @NonNull SelvotraTextView incorrectUnitsText,
      @NonNull SelvotraTextView totalUnitsText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.correctUnitsText = correctUnitsText;
    this.incorrectUnitsText = incorrectUnitsText;
    this.totalUnitsText = totalUnitsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarNewWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarNewWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by hand with addView, so the
    // value inflate returns is always the layout root that bind expects.
    View root = inflater.inflate(R.layout.calendar_new_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarNewWordsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns each null lookup into a jump to the throw below, with id still set
    // to the failing lookup. For example, a layout lacking incorrectUnitsText fails there, after
    // closeButton and correctUnitsText have passed.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.correctUnitsText;
      SelvotraTextView correctUnitsText = ViewBindings.findChildViewById(rootView, id);
      if (correctUnitsText == null) {
        break missingId;
      }

      id = R.id.incorrectUnitsText;
      SelvotraTextView incorrectUnitsText = ViewBindings.findChildViewById(rootView, id);
      if (incorrectUnitsText == null) {
        break missingId;
      }

      id = R.id.totalUnitsText;
      SelvotraTextView totalUnitsText = ViewBindings.findChildViewById(rootView, id);
      if (totalUnitsText == null) {
        break missingId;
      }

      return new CalendarNewWordsBinding(
          (LinearLayout) rootView,
          closeButton,
          correctUnitsText,
          incorrectUnitsText,
          totalUnitsText);
    }
    // getResourceName renders the integer id as a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
