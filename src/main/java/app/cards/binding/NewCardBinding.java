/*
 * Binds new_card, the largest of the card bindings in this package, with ten required children:
 * two nested LinearLayout containers, two images and six text views. Both inflate overloads create
 * the tree and defer to bind. bind resolves each child by id in a fixed order and constructs the
 * binding only once all ten are present; otherwise it throws, naming the first absent id.
 * Instances hold only these final references and the root.
 */
package app.cards.binding;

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
 * Binding for new_card: a LinearLayout root with cardLayout, commentText, detailsLayout,
 * excludedIcon, expandArrow, numberText, sentenceText, sentenceTranslationText, translationText,
 * wordText.
 */
public final class NewCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cardLayout and detailsLayout are inner containers found by id under the root; neither is the
   * root itself.
   */
  @NonNull
  public final LinearLayout cardLayout;

  @NonNull
  public final SelvotraTextView commentText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final ImageView excludedIcon;

  @NonNull
  public final ImageView expandArrow;

  @NonNull
  public final SelvotraTextView numberText;

  @NonNull
  public final SelvotraTextView sentenceText;

  @NonNull
  public final SelvotraTextView sentenceTranslationText;

  @NonNull
  public final SelvotraTextView translationText;

  @NonNull
  public final SelvotraTextView wordText;

  private NewCardBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout cardLayout,
      @NonNull SelvotraTextView commentText,
      @NonNull LinearLayout detailsLayout,
      @NonNull ImageView excludedIcon,
      @NonNull ImageView expandArrow,
      @NonNull SelvotraTextView numberText,
      @NonNull SelvotraTextView sentenceText,
      @NonNull SelvotraTextView sentenceTranslationText,
      @NonNull SelvotraTextView translationText,
      @NonNull SelvotraTextView wordText) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.commentText = commentText;
    this.detailsLayout = detailsLayout;
    this.excludedIcon = excludedIcon;
    this.expandArrow = expandArrow;
    this.numberText = numberText;
    this.sentenceText = sentenceText;
    this.sentenceTranslationText = sentenceTranslationText;
    this.translationText = translationText;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so it returns the new_card root and parent only supplies layout
   * params. When attachToParent is true, the root is added with addView, which needs a non-null
   * parent.
   */
  @NonNull
  public static NewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the alphabetical field order, and on a break id still names the failed view.
    // For example, with cardLayout and commentText present but detailsLayout absent, the error
    // names detailsLayout and the seven later lookups never run.
    missingId: {
      id = R.id.cardLayout;
      // The generic result is cast to the declared LinearLayout. A view with this id but of
      // another class throws ClassCastException rather than breaking out.
      LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.commentText;
      SelvotraTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.detailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.excludedIcon;
      ImageView excludedIcon = ViewBindings.findChildViewById(rootView, id);
      if (excludedIcon == null) {
        break missingId;
      }

      id = R.id.expandArrow;
      ImageView expandArrow = ViewBindings.findChildViewById(rootView, id);
      if (expandArrow == null) {
        break missingId;
      }

      id = R.id.numberText;
      SelvotraTextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.sentenceText;
      SelvotraTextView sentenceText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceText == null) {
        break missingId;
      }

      id = R.id.sentenceTranslationText;
      SelvotraTextView sentenceTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceTranslationText == null) {
        break missingId;
      }

      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      id = R.id.wordText;
      SelvotraTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's ten parameters in order. Several share the
      // SelvotraTextView type, so swapping two of them would still compile but wire the wrong
      // views.
      return new NewCardBinding(
          (LinearLayout) rootView,
          cardLayout,
          commentText,
          detailsLayout,
          excludedIcon,
          expandArrow,
          numberText,
          sentenceText,
          sentenceTranslationText,
          translationText,
          wordText);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
