/*
 * Binds the buttons layout: a root LinearLayout with lessons and streak controls, a streak track
 * view, and text views for lessons count, time and words count. inflate builds the tree, and bind
 * resolves all six children before construction, so every binding holds each of them. A missing
 * child stops bind with a NullPointerException naming its id.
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
 * Binding for buttons: a LinearLayout root with lessonsButton, lessonsCountText, streakButton,
 * streakTrackView, timeText, wordsCountText.
 */
public final class ButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * lessonsButton, streakButton and streakTrackView are held as plain View, so only View methods
   * are available on them without a cast.
   */
  @NonNull
  public final View lessonsButton;

  @NonNull
  public final SelvotraTextView lessonsCountText;

  @NonNull
  public final View streakButton;

  @NonNull
  public final View streakTrackView;

  @NonNull
  public final SelvotraTextView timeText;

  @NonNull
  public final SelvotraTextView wordsCountText;

  private ButtonsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View lessonsButton,
      @NonNull SelvotraTextView lessonsCountText,
      @NonNull View streakButton,
      @NonNull View streakTrackView,
      @NonNull SelvotraTextView timeText,
      @NonNull SelvotraTextView wordsCountText) {
    this.rootView = rootView;
    this.lessonsButton = lessonsButton;
    this.lessonsCountText = lessonsCountText;
    this.streakButton = streakButton;
    this.streakTrackView = streakTrackView;
    this.timeText = timeText;
    this.wordsCountText = wordsCountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving an unattached root with no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; parent only shapes the layout params. The attach step
    // below is the only place parent.addView is called.
    View root = inflater.inflate(R.layout.buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so on an early exit the error names exactly the view that
    // was not found.
    int id;
    missingId: {
      // Lookups go in field order. With both streakButton and timeText absent, id stops at
      // streakButton and only it is reported.
      id = R.id.lessonsButton;
      View lessonsButton = ViewBindings.findChildViewById(rootView, id);
      if (lessonsButton == null) {
        break missingId;
      }

      id = R.id.lessonsCountText;
      SelvotraTextView lessonsCountText = ViewBindings.findChildViewById(rootView, id);
      if (lessonsCountText == null) {
        break missingId;
      }

      id = R.id.streakButton;
      View streakButton = ViewBindings.findChildViewById(rootView, id);
      if (streakButton == null) {
        break missingId;
      }

      id = R.id.streakTrackView;
      View streakTrackView = ViewBindings.findChildViewById(rootView, id);
      if (streakTrackView == null) {
        break missingId;
      }

      id = R.id.timeText;
      SelvotraTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.wordsCountText;
      SelvotraTextView wordsCountText = ViewBindings.findChildViewById(rootView, id);
      if (wordsCountText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ButtonsBinding(
          (LinearLayout) rootView,
          lessonsButton,
          lessonsCountText,
          streakButton,
          streakTrackView,
          timeText,
          wordsCountText);
    }
    // getResourceName gives the package:type/name string for the failed id, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
