/*
 * Inflates the sentence_builder layout and keeps typed references to seven child views under a
 * FrameLayout root. inflate creates the tree unattached, adds it to the parent on request, and
 * passes it to bind. bind resolves the children by id in a fixed order and constructs the binding
 * only when every one is found. Most public fields take a name that differs from the id they are
 * found under.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.WordTranslationTooltipView;
import io.selvotra.android.sentencebuilder.view.SentenceBuilderContextView;
import io.selvotra.android.sentencebuilder.view.SentenceBuilderWordsView;

import resources.R;

public final class SentenceBuilderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SentenceBuilderContextView contextView;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final SelvotraTextView actionButton;

  @NonNull
  public final ImageView sentenceAudio;

  @NonNull
  public final WordTranslationTooltipView wordTranslationTooltip;

  @NonNull
  public final SentenceBuilderWordsView wordsView;

  private SentenceBuilderBinding(@NonNull FrameLayout rootView,
      @NonNull SentenceBuilderContextView contextView, @NonNull ImageView backIcon,
      @NonNull ImageView forwardIcon, @NonNull SelvotraTextView hintText,
      @NonNull ImageView soundIcon, @NonNull WordTranslationTooltipView tooltipView,
      @NonNull SentenceBuilderWordsView wordsView) {
    this.rootView = rootView;
    this.contextView = contextView;
    // leftButton holds the view found under R.id.backIcon.
    this.leftButton = backIcon;
    // forwardButton holds the view found under R.id.forwardIcon.
    this.forwardButton = forwardIcon;
    // actionButton is typed as a SelvotraTextView and holds the view found under
    // R.id.wordsHintText.
    this.actionButton = hintText;
    // sentenceAudio holds the view found under R.id.soundIcon, and wordTranslationTooltip holds
    // the one found under R.id.tooltipView.
    this.sentenceAudio = soundIcon;
    this.wordTranslationTooltip = tooltipView;
    this.wordsView = wordsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceBuilderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned root is the layout's own FrameLayout.
    View root = inflater.inflate(R.layout.sentence_builder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentenceBuilderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null. If backIcon and soundIcon are both
      // absent, only backIcon is reported.
      id = R.id.contextView;
      SentenceBuilderContextView contextView = ViewBindings.findChildViewById(rootView, id);
      if (contextView == null) {
        break missingId;
      }

      id = R.id.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.forwardIcon;
      ImageView forwardIcon = ViewBindings.findChildViewById(rootView, id);
      if (forwardIcon == null) {
        break missingId;
      }

      // The id here is wordsHintText, while the public field it fills is actionButton.
      id = R.id.wordsHintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.soundIcon;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      id = R.id.tooltipView;
      WordTranslationTooltipView tooltipView = ViewBindings.findChildViewById(rootView, id);
      if (tooltipView == null) {
        break missingId;
      }

      id = R.id.wordsView;
      SentenceBuilderWordsView wordsView = ViewBindings.findChildViewById(rootView, id);
      if (wordsView == null) {
        break missingId;
      }

      // The cast runs only after all seven children are found. A non-FrameLayout root throws
      // ClassCastException.
      return new SentenceBuilderBinding((FrameLayout) rootView, contextView, backIcon, forwardIcon,
          hintText, soundIcon, tooltipView, wordsView);
    }
    // id still holds the failing lookup's id, because each step assigns id before its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
