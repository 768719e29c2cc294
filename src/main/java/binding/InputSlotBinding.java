/*
 * Gives typed access to the hint text and the EditText of the input_slot layout, whose root is a
 * FrameLayout. Inflating creates the tree and hands its root to bind. bind looks up both children,
 * fails on the first missing one, and otherwise wraps them in a new binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.EditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for input_slot: a FrameLayout root with hint, inputText.
 */
public final class InputSlotBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SelvotraTextView hint;

  @NonNull
  public final EditText inputText;

  private InputSlotBinding(
      @NonNull FrameLayout rootView,
      @NonNull SelvotraTextView hint,
      @NonNull EditText inputText) {
    this.rootView = rootView;
    this.hint = hint;
    this.inputText = inputText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params. A true attachToParent
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.input_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputSlotBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup so that after a break it names the missing view. hint is
    // checked first, so if both views are missing the error reports hint.
    missingId: {
      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.inputText;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a FrameLayout.
      return new InputSlotBinding((FrameLayout) rootView, hint, inputText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
