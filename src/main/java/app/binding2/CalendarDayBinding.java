/*
 * Ties the calendar_day layout to twenty views: thirteen SelvotraTextView fields, one ImageView
 * and six fields held as plain View. inflate builds the layout under an optional parent and hands
 * the root to bind, which looks up every view in the order of the fields. A binding is built
 * around the LinearLayout root only when all twenty are found; the first one missing ends the
 * lookups with a NullPointerException that names it.
 */
package app.binding2;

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
 * Binding for calendar_day: a LinearLayout root with completedCountText, correctCountText,
 * correctRateButton, correctWordsButton, dateText, intervalDaysText, learnedWordsButton,
 * levelImage, levelNote, levelText, levelTitle, mistakenWordsButton, newWordsButton,
 * reviewCountText, streakText, titleText, totalCountText, wordsLearnedText, wordsNewText,
 * zenbenorButton.
 */
public final class CalendarDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView completedCountText;

  @NonNull
  public final SelvotraTextView correctCountText;

  /**
   * Held as a plain View, like the other five button fields, so only View methods are reachable on
   * it without a cast.
   */
  @NonNull
  public final View correctRateButton;

  @NonNull
  public final View correctWordsButton;

  @NonNull
  public final SelvotraTextView dateText;

  @NonNull
  public final SelvotraTextView intervalDaysText;

  @NonNull
  public final View learnedWordsButton;

  /**
   * The only ImageView in the binding; bind requires the view under R.id.levelImage to be an
   * ImageView or a subclass.
   */
  @NonNull
  public final ImageView levelImage;

  @NonNull
  public final SelvotraTextView levelNote;

  @NonNull
  public final SelvotraTextView levelText;

  @NonNull
  public final SelvotraTextView levelTitle;

  @NonNull
  public final View mistakenWordsButton;

  @NonNull
  public final View newWordsButton;

  @NonNull
  public final SelvotraTextView reviewCountText;

  @NonNull
  public final SelvotraTextView streakText;

  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView totalCountText;

  @NonNull
  public final SelvotraTextView wordsLearnedText;

  @NonNull
  public final SelvotraTextView wordsNewText;

  @NonNull
  public final View zenbenorButton;

  /**
   * Private, so bind is the only way to make an instance. It passes the views in the same
   * alphabetical order the fields are declared in, which is also the lookup order.
   */
  private CalendarDayBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView completedCountText,
      @NonNull SelvotraTextView correctCountText,
      @NonNull View correctRateButton,
      @NonNull View correctWordsButton,
      @NonNull SelvotraTextView dateText,
      @NonNull SelvotraTextView intervalDaysText,
      @NonNull View learnedWordsButton,
      @NonNull ImageView levelImage,
      @NonNull SelvotraTextView levelNote,
      @NonNull SelvotraTextView levelText,
      @NonNull SelvotraTextView levelTitle,
      @NonNull View mistakenWordsButton,
      @NonNull View newWordsButton,
      @NonNull SelvotraTextView reviewCountText,
      @NonNull SelvotraTextView streakText,
      @NonNull SelvotraTextView titleText,
      @NonNull SelvotraTextView totalCountText,
      @NonNull SelvotraTextView wordsLearnedText,
      @NonNull SelvotraTextView wordsNewText,
      @NonNull View zenbenorButton) {
    this.rootView = rootView;
    this.completedCountText = completedCountText;
    this.correctCountText = correctCountText;
    this.correctRateButton = correctRateButton;
    this.correctWordsButton = correctWordsButton;
    this.dateText = dateText;
    this.intervalDaysText = intervalDaysText;
    this.learnedWordsButton = learnedWordsButton;
    this.levelImage = levelImage;
    this.levelNote = levelNote;
    this.levelText = levelText;
    this.levelTitle = levelTitle;
    this.mistakenWordsButton = mistakenWordsButton;
    this.newWordsButton = newWordsButton;
    this.reviewCountText = reviewCountText;
    this.streakText = streakText;
    this.titleText = titleText;
    this.totalCountText = totalCountText;
    this.wordsLearnedText = wordsLearnedText;
    this.wordsNewText = wordsNewText;
    this.zenbenorButton = zenbenorButton;
  }

  /**
   * Returns the LinearLayout that bind cast rootView to, a narrower type than the View the
   * ViewBinding interface asks for.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root comes back detached and the caller
    // decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can make layout params; attach is passed as false and is
    // done by hand below.
    View root = inflater.inflate(R.layout.calendar_day, parent, false);
    if (attachToParent) {
      // addView runs before bind, so a layout missing a view is already inside parent when bind
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayBinding bind(@NonNull View rootView) {
    // Declared before the block so that, after a break, it still holds the id whose lookup failed
    // and can be named below.
    int id;
    // Every lookup sets id first and breaks on null. With the first fifteen views found and
    // titleText absent, id is left at R.id.titleText, the message names it, and the four views
    // after it are never looked up.
    missingId: {
      id = R.id.completedCountText;
      // Assigning to SelvotraTextView checks the found view's class, so a view of another class
      // under this id throws ClassCastException rather than the missing-view error.
      SelvotraTextView completedCountText = ViewBindings.findChildViewById(rootView, id);
      if (completedCountText == null) {
        break missingId;
      }

      id = R.id.correctCountText;
      SelvotraTextView correctCountText = ViewBindings.findChildViewById(rootView, id);
      if (correctCountText == null) {
        break missingId;
      }

      // Button views are taken as plain View, so any view class under these ids passes; only their
      // absence stops binding.
      id = R.id.correctRateButton;
      View correctRateButton = ViewBindings.findChildViewById(rootView, id);
      if (correctRateButton == null) {
        break missingId;
      }

      id = R.id.correctWordsButton;
      View correctWordsButton = ViewBindings.findChildViewById(rootView, id);
      if (correctWordsButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      SelvotraTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.intervalDaysText;
      SelvotraTextView intervalDaysText = ViewBindings.findChildViewById(rootView, id);
      if (intervalDaysText == null) {
        break missingId;
      }

      id = R.id.learnedWordsButton;
      View learnedWordsButton = ViewBindings.findChildViewById(rootView, id);
      if (learnedWordsButton == null) {
        break missingId;
      }

      id = R.id.levelImage;
      // The view must be an ImageView or a subclass, or the assignment throws ClassCastException.
      ImageView levelImage = ViewBindings.findChildViewById(rootView, id);
      if (levelImage == null) {
        break missingId;
      }

      id = R.id.levelNote;
      SelvotraTextView levelNote = ViewBindings.findChildViewById(rootView, id);
      if (levelNote == null) {
        break missingId;
      }

      id = R.id.levelText;
      SelvotraTextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.levelTitle;
      SelvotraTextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.mistakenWordsButton;
      View mistakenWordsButton = ViewBindings.findChildViewById(rootView, id);
      if (mistakenWordsButton == null) {
        break missingId;
      }

      id = R.id.newWordsButton;
      View newWordsButton = ViewBindings.findChildViewById(rootView, id);
      if (newWordsButton == null) {
        break missingId;
      }

      id = R.id.reviewCountText;
      SelvotraTextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.streakText;
      SelvotraTextView streakText = ViewBindings.findChildViewById(rootView, id);
      if (streakText == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.totalCountText;
      SelvotraTextView totalCountText = ViewBindings.findChildViewById(rootView, id);
      if (totalCountText == null) {
        break missingId;
      }

      id = R.id.wordsLearnedText;
      SelvotraTextView wordsLearnedText = ViewBindings.findChildViewById(rootView, id);
      if (wordsLearnedText == null) {
        break missingId;
      }

      id = R.id.wordsNewText;
      SelvotraTextView wordsNewText = ViewBindings.findChildViewById(rootView, id);
      if (wordsNewText == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all twenty views exist and the binding can be
      // built.
      id = R.id.zenbenorButton;
      View zenbenorButton = ViewBindings.findChildViewById(rootView, id);
      if (zenbenorButton == null) {
        break missingId;
      }

      // The root is cast only now, so a root that is not a LinearLayout throws ClassCastException
      // after every lookup has already succeeded.
      return new CalendarDayBinding(
          (LinearLayout) rootView,
          completedCountText,
          correctCountText,
          correctRateButton,
          correctWordsButton,
          dateText,
          intervalDaysText,
          learnedWordsButton,
          levelImage,
          levelNote,
          levelText,
          levelTitle,
          mistakenWordsButton,
          newWordsButton,
          reviewCountText,
          streakText,
          titleText,
          totalCountText,
          wordsLearnedText,
          wordsNewText,
          zenbenorButton);
    }
    // getResourceName gives the failing id's full name in package:type/entry form, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
