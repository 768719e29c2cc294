/*
 * Wraps the gap_input layout and holds non-null references to its four required children. There
 * are three inflate entry points: one with no parent, one that always attaches to a given parent,
 * and one with an explicit flag. The first two delegate to the third, which passes the inflated
 * root to bind. bind verifies each child in order and only then calls the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for gap_input: a LinearLayout root with clearButton, hintView, inputText, optionsButton.
 */
public final class GapInputBinding implements ViewBinding {
  /**
   * The root given to bind and returned by getRoot; the four children were all found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View clearButton;

  @NonNull
  public final SelvotraTextView hintView;

  @NonNull
  public final SelvotraEditText inputText;

  @NonNull
  public final ImageView optionsButton;

  private GapInputBinding(
      @NonNull LinearLayout rootView,
      @NonNull View clearButton,
      @NonNull SelvotraTextView hintView,
      @NonNull SelvotraEditText inputText,
      @NonNull ImageView optionsButton) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.hintView = hintView;
    this.inputText = inputText;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GapInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Unlike the single-argument form, this one always attaches: it forwards attachToParent as true,
   * so parent must be non-null.
   */
  @NonNull
  public static GapInputBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static GapInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for its layout params, then adds the root with addView when
    // asked; a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.gap_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GapInputBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing ID in the order
    // clearButton, hintView, inputText, optionsButton.
    missingId: {
      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.hintView;
      SelvotraTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.inputText;
      SelvotraEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      // Only reached when all four views were found; a root other than a LinearLayout fails this
      // cast with ClassCastException.
      return new GapInputBinding(
          (LinearLayout) rootView,
          clearButton,
          hintView,
          inputText,
          optionsButton);
    }
    // Converts the ID into its package:id/name form so the exception names the absent view, e.g.
    // one ending in id/inputText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
