/*
 * Binds card_edit and splits its children into two groups. Six views are required: closeButton,
 * commentButton, loadSentencesButton, reportButton, saveButton and sentencesList. bind finds each
 * in turn and throws, naming the first one missing. Nine more views are looked up inside the
 * constructor with no check: four TextInputEditText inputs, three TextInputLayouts, and the
 * formText and targetLanguage text views. Because of that, bind never fails on their account.
 * inflate feeds the inflated root to bind, and the constructor is reached only from there.
 */
package databinding;

import io.selvotra.android.base.view.SelvotraTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for card_edit: a LinearLayout root with closeButton, commentButton, loadSentencesButton,
 * reportButton, saveButton, sentencesList.
 */
public final class CardEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and the next eight are not passed in by bind but looked up in the constructor. Each
   * holds whatever findChildViewById returned, including null when the layout has no view with
   * that id.
   */
  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final TextInputEditText contextInput;

  @NonNull
  public final TextInputLayout contextLayout;

  @NonNull
  public final TextInputEditText contextTranslationInput;

  @NonNull
  public final TextInputLayout contextTranslationLayout;

  @NonNull
  public final SelvotraTextView formText;

  @NonNull
  public final TextInputEditText formTranslationInput;

  @NonNull
  public final TextInputLayout formTranslationLayout;

  @NonNull
  public final SelvotraTextView targetLanguage;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View commentButton;

  @NonNull
  public final View loadSentencesButton;

  @NonNull
  public final View reportButton;

  @NonNull
  public final View saveButton;

  @NonNull
  public final RecyclerView sentencesList;

  private CardEditBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull View commentButton,
      @NonNull View loadSentencesButton,
      @NonNull View reportButton,
      @NonNull View saveButton,
      @NonNull RecyclerView sentencesList) {
    this.rootView = rootView;
    // These lookups search under rootView, the same root bind was given, and run after bind's
    // checks have passed. Their order has no effect, since none of them can abort construction.
    this.commentInput = ViewBindings.findChildViewById(rootView, R.id.commentInput);
    this.contextInput = ViewBindings.findChildViewById(rootView, R.id.contextInput);
    this.contextLayout = ViewBindings.findChildViewById(rootView, R.id.contextLayout);
    this.contextTranslationInput = ViewBindings.findChildViewById(rootView, R.id.contextTranslationInput);
    this.contextTranslationLayout = ViewBindings.findChildViewById(rootView, R.id.contextTranslationLayout);
    this.formText = ViewBindings.findChildViewById(rootView, R.id.formText);
    this.formTranslationInput = ViewBindings.findChildViewById(rootView, R.id.formTranslationInput);
    this.formTranslationLayout = ViewBindings.findChildViewById(rootView, R.id.formTranslationLayout);
    this.targetLanguage = ViewBindings.findChildViewById(rootView, R.id.targetLanguage);
    // The remaining six come from bind, already checked for null.
    this.closeButton = closeButton;
    this.commentButton = commentButton;
    this.loadSentencesButton = loadSentencesButton;
    this.reportButton = reportButton;
    this.saveButton = saveButton;
    this.sentencesList = sentencesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false attach flag, the root is created detached and with no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.card_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only these six ids are checked; with both reportButton and sentencesList missing, the
      // error names reportButton. A layout lacking, say, commentInput still passes this check.
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.commentButton;
      View commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.loadSentencesButton;
      View loadSentencesButton = ViewBindings.findChildViewById(rootView, id);
      if (loadSentencesButton == null) {
        break missingId;
      }

      id = R.id.reportButton;
      View reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      View saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sentencesList;
      RecyclerView sentencesList = ViewBindings.findChildViewById(rootView, id);
      if (sentencesList == null) {
        break missingId;
      }

      // The LinearLayout cast is evaluated before the constructor runs its own nine lookups, so a
      // wrong root type throws ClassCastException before any of them run.
      return new CardEditBinding(
          (LinearLayout) rootView,
          closeButton,
          commentButton,
          loadSentencesButton,
          reportButton,
          saveButton,
          sentencesList);
    }
    // Reached only through a break, with id set to the required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
