/*
 * Binds the text_any_word_footer layout: an answer text view, four button views (back, forward,
 * skip and translation), and a ConstraintLayout container with a Flow helper, under a LinearLayout
 * root. inflate produces the tree and hands it to bind. bind finds the seven children by id in a
 * fixed order, and the first one not found stops it with an exception carrying that id's name. No
 * binding object exists with a missing child.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for text_any_word_footer: a LinearLayout root with answerButton, backButton, container,
 * flow, forwardButton, skipButton, translationButton.
 */
public final class TextAnyWordFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView answerButton;

  @NonNull
  public final View backButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Flow flow;

  @NonNull
  public final View forwardButton;

  @NonNull
  public final View skipButton;

  @NonNull
  public final View translationButton;

  private TextAnyWordFooterBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView answerButton,
      @NonNull View backButton,
      @NonNull ConstraintLayout container,
      @NonNull Flow flow,
      @NonNull View forwardButton,
      @NonNull View skipButton,
      @NonNull View translationButton) {
    this.rootView = rootView;
    this.answerButton = answerButton;
    this.backButton = backButton;
    this.container = container;
    this.flow = flow;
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
  public static TextAnyWordFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextAnyWordFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the root's layout params fit it, but attaching is done separately by
    // addView; attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.text_any_word_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextAnyWordFooterBinding bind(@NonNull View rootView) {
    int id;
    // The current id is set before each lookup, so on a break it names the first missing child, in
    // the order of these steps.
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

      id = R.id.container;
      // The container lookup casts to ConstraintLayout; a view of another class under this id
      // throws ClassCastException instead of counting as missing.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flow;
      // Flow is a ConstraintLayout helper and, being a View, is found by id like the other
      // children. It is searched from the root, not from container.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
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

      // All seven lookups succeeded, so each field is non-null; the root must be a LinearLayout
      // for this cast.
      return new TextAnyWordFooterBinding(
          (LinearLayout) rootView,
          answerButton,
          backButton,
          container,
          flow,
          forwardButton,
          skipButton,
          translationButton);
    }
    // The id left from the failed step is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
