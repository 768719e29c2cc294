/*
 * Binds hub_vocabulary, a LinearLayout screen with text buttons and tabs, a VocabularyGraphView, a
 * VocabularySeekBar and a levelIcon typed as a text view. Inflation always ends in bind, which
 * looks up the eight children by id in a fixed order. It returns a binding only when every child
 * is present and of the declared type. The binding keeps final references and does no other work.
 */
package app.client.android.hub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.VocabularyGraphView;
import io.selvotra.android.insights.view.VocabularySeekBar;

/**
 * Binding for hub_vocabulary: a LinearLayout root with the close button, the curve and words
 * tabs, the curve, the word list, the level text, the seek bar and the next button, all required.
 */
public final class VocabularyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView closeButton;

  @NonNull
  public final SelvotraTextView curveTab;

  @NonNull
  public final SelvotraTextView wordsTab;

  @NonNull
  public final VocabularyGraphView curveView;

  @NonNull
  public final SelvotraTextView wordsText;

  /**
   * Typed as SelvotraTextView, and bind casts the view with id levelIcon to that class.
   */
  @NonNull
  public final SelvotraTextView levelIcon;

  @NonNull
  public final VocabularySeekBar seekBar;

  @NonNull
  public final SelvotraTextView nextButton;

  private VocabularyBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView closeButton,
      @NonNull SelvotraTextView curveTab, @NonNull SelvotraTextView wordsTab,
      @NonNull VocabularyGraphView curveView, @NonNull SelvotraTextView wordsText,
      @NonNull SelvotraTextView levelIcon, @NonNull VocabularySeekBar seekBar,
      @NonNull SelvotraTextView nextButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.curveTab = curveTab;
    this.wordsTab = wordsTab;
    this.curveView = curveView;
    this.wordsText = wordsText;
    this.levelIcon = levelIcon;
    this.seekBar = seekBar;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VocabularyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is passed as false, so the call returns the inflated root. When attachToParent is true,
   * parent.addView adds it afterwards, so a null parent is allowed only when attachToParent is
   * false.
   */
  @NonNull
  public static VocabularyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hub_vocabulary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VocabularyBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Lookups run closeButton, curveTab, wordsTab, curveView, wordsText, levelIcon, seekBar,
    // nextButton. For example, if only seekBar and nextButton are missing, the message names
    // seekBar.
    missingId: {
      id = R.id.closeButton;
      SelvotraTextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.curveTab;
      SelvotraTextView curveTab = ViewBindings.findChildViewById(rootView, id);
      if (curveTab == null) {
        break missingId;
      }

      id = R.id.wordsTab;
      SelvotraTextView wordsTab = ViewBindings.findChildViewById(rootView, id);
      if (wordsTab == null) {
        break missingId;
      }

      id = R.id.curveView;
      // A view with this id that is not a VocabularyGraphView fails with ClassCastException at
      // this assignment, not at the null check.
      VocabularyGraphView curveView = ViewBindings.findChildViewById(rootView, id);
      if (curveView == null) {
        break missingId;
      }

      id = R.id.wordsText;
      SelvotraTextView wordsText = ViewBindings.findChildViewById(rootView, id);
      if (wordsText == null) {
        break missingId;
      }

      id = R.id.levelIcon;
      SelvotraTextView levelIcon = ViewBindings.findChildViewById(rootView, id);
      if (levelIcon == null) {
        break missingId;
      }

      id = R.id.seekBar;
      VocabularySeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.nextButton;
      SelvotraTextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout but has all children present
      // throws ClassCastException here.
      return new VocabularyBinding((LinearLayout) rootView, closeButton, curveTab, wordsTab,
          curveView, wordsText, levelIcon, seekBar, nextButton);
    }
    // getResourceName gives the package:type/entry form of the id saved before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
