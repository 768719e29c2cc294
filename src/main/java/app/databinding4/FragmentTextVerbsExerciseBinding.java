/*
 * Binds the fragment_text_verbs_exercise layout: an input container, a sentence text view, a
 * tooltip and the view it anchors to, all under a LinearLayout root. inflate builds the view tree
 * and passes it to bind. bind finds each child by id, stops at the first miss and throws with that
 * id's resource name. A binding object is therefore never created with a missing child.
 */
package app.databinding4;

import io.selvotra.android.texts.view.SentenceTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.texts.view.SentenceTextView;
import io.selvotra.android.base.view.TooltipView;
import io.selvotra.android.texts.view.TextVerbsExerciseInputsContainer;

import io.selvotra.android.R;

/**
 * Binding for fragment_text_verbs_exercise: a LinearLayout root with inputsContainer, text,
 * tooltip, tooltipAnchor.
 */
public final class FragmentTextVerbsExerciseBinding implements ViewBinding {
  /**
   * The root is returned by getRoot; it is the view a fragment or parent would hold.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextVerbsExerciseInputsContainer inputsContainer;

  @NonNull
  public final SentenceTextView text;

  @NonNull
  public final TooltipView tooltip;

  @NonNull
  public final View tooltipAnchor;

  private FragmentTextVerbsExerciseBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextVerbsExerciseInputsContainer inputsContainer,
      @NonNull SentenceTextView text,
      @NonNull TooltipView tooltip,
      @NonNull View tooltipAnchor) {
    this.rootView = rootView;
    this.inputsContainer = inputsContainer;
    this.text = text;
    this.tooltip = tooltip;
    this.tooltipAnchor = tooltipAnchor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextVerbsExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextVerbsExerciseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. Passing the parent still sizes the root's
    // layout params for it, and the manual addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_text_verbs_exercise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextVerbsExerciseBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so when the block is left early, id names the view that
    // was absent.
    missingId: {
      id = R.id.inputsContainer;
      // The search runs over the root's children and their subtrees, not the root itself; a view
      // whose class differs from the declared type throws at this assignment.
      TextVerbsExerciseInputsContainer inputsContainer = ViewBindings.findChildViewById(
          rootView,
          id);
      if (inputsContainer == null) {
        break missingId;
      }

      id = R.id.text;
      SentenceTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tooltip;
      TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.tooltipAnchor;
      View tooltipAnchor = ViewBindings.findChildViewById(rootView, id);
      if (tooltipAnchor == null) {
        break missingId;
      }

      // Only reached when none of the four lookups broke out of the block.
      return new FragmentTextVerbsExerciseBinding(
          (LinearLayout) rootView,
          inputsContainer,
          text,
          tooltip,
          tooltipAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
