/*
 * Wraps the guess_context layout, whose root is a FrameLayout, and holds its contextText and
 * inputsContainer children. Both inflate overloads pass the inflated root to bind. bind looks up
 * each child, and only when both exist does it build the instance through the private constructor.
 */
package databinding;

import io.selvotra.android.learn.view.GuessContextTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for guess_context: a FrameLayout root with contextText and, over it, the inputsContainer that holds the word inputs.
 */
public final class GuessContextBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot returns a FrameLayout rather than a LinearLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GuessContextTextView contextText;

  @NonNull
  public final FrameLayout inputsContainer;

  private GuessContextBinding(
      @NonNull FrameLayout rootView,
      @NonNull GuessContextTextView contextText,
      @NonNull FrameLayout inputsContainer) {
    this.rootView = rootView;
    this.contextText = contextText;
    this.inputsContainer = inputsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuessContextBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuessContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params during inflation; addView below does the attaching,
    // so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.guess_context, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuessContextBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it set to whichever of contextText or
    // inputsContainer was missing, checked in that order.
    missingId: {
      id = R.id.contextText;
      GuessContextTextView contextText = ViewBindings.findChildViewById(rootView, id);
      if (contextText == null) {
        break missingId;
      }

      id = R.id.inputsContainer;
      FrameLayout inputsContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputsContainer == null) {
        break missingId;
      }

      // Runs only after both lookups succeed; if the root is not a FrameLayout, the cast throws
      // ClassCastException.
      return new GuessContextBinding((FrameLayout) rootView, contextText, inputsContainer);
    }
    // Names the missing view by its package:id/name form, e.g. one ending in id/inputsContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
