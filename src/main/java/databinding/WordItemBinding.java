/*
 * Wraps one databinding_word_item row so callers can fill its form, form translation and context
 * text views through typed fields. Either inflate path ends in bind, which looks the three views
 * up under the root in a fixed order. bind returns a binding only when all three exist and throws
 * naming the first absent one otherwise. Fields are final, so a binding stays tied to the row it
 * was built from.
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
 * Binding for databinding_word_item: a LinearLayout root with contextView, formText,
 * formTranslationText.
 */
public final class WordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView contextView;

  @NonNull
  public final SelvotraTextView formText;

  @NonNull
  public final SelvotraTextView formTranslationText;

  private WordItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView contextView,
      @NonNull SelvotraTextView formText,
      @NonNull SelvotraTextView formTranslationText) {
    this.rootView = rootView;
    this.contextView = contextView;
    this.formText = formText;
    this.formTranslationText = formTranslationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the row root, not parent; parent only lends
    // layout params. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.databinding_word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so a break leaves it naming the missing view. For
    // example, with contextView and formText present but formTranslationText absent, the message
    // names formTranslationText.
    missingId: {
      id = R.id.contextView;
      SelvotraTextView contextView = ViewBindings.findChildViewById(rootView, id);
      if (contextView == null) {
        break missingId;
      }

      id = R.id.formText;
      SelvotraTextView formText = ViewBindings.findChildViewById(rootView, id);
      if (formText == null) {
        break missingId;
      }

      id = R.id.formTranslationText;
      SelvotraTextView formTranslationText = ViewBindings.findChildViewById(rootView, id);
      if (formTranslationText == null) {
        break missingId;
      }

      // Reaching this point means all three views were found; the root cast throws
      // ClassCastException when the root is not a LinearLayout.
      return new WordItemBinding(
          (LinearLayout) rootView,
          contextView,
          formText,
          formTranslationText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
