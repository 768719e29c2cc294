/*
 * Wraps the word_slot layout, a FrameLayout holding a clear button, a hint text and an editable
 * input, so callers get these as typed fields. inflate inflates the slot and passes its root to
 * bind. bind finds clearButton, then hintText, then inputText, and builds the binding only when
 * all three are present. Otherwise it throws an exception naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for word_slot: a FrameLayout root with clearButton, hintText, inputText.
 */
public final class WordSlotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View clearButton;

  @NonNull
  public final SelvotraTextView hintText;

  @NonNull
  public final SelvotraEditText inputText;

  private WordSlotBinding(
      @NonNull FrameLayout rootView,
      @NonNull View clearButton,
      @NonNull SelvotraTextView hintText,
      @NonNull SelvotraEditText inputText) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.hintText = hintText;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the slot root rather than parent. Because the root is attached by
    // hand, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.word_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordSlotBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks here with id still set to that lookup, so later lookups are skipped.
    // For example, a slot without hintText reports hintText, and inputText is never searched.
    missingId: {
      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.hintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.inputText;
      SelvotraEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // Only the root cast can still fail here: it throws ClassCastException when rootView is not
      // a FrameLayout.
      return new WordSlotBinding(
          (FrameLayout) rootView,
          clearButton,
          hintText,
          inputText);
    }
    // getResourceName gives the package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
