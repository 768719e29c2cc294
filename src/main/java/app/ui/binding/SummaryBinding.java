/*
 * Gives typed access to the summary layout, whose root must hold a finish button, a new-exercise
 * button and a RecyclerView. inflate builds the tree, optionally attaches it, and passes it to
 * bind, which looks up the three children in that order and wraps them with the root. Any missing
 * child makes bind throw with its resource name, so no object holds a null field.
 */
package app.ui.binding;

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
 * Binding for summary: a LinearLayout root with finishButton, newExerciseButton, recyclerView.
 */
public final class SummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View finishButton;

  @NonNull
  public final View newExerciseButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Called only from bind once all three lookups have succeeded.
   */
  private SummaryBinding(
      @NonNull LinearLayout rootView,
      @NonNull View finishButton,
      @NonNull View newExerciseButton,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.finishButton = finishButton;
    this.newExerciseButton = newExerciseButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params; attaching is decided by the flag
    // below.
    View root = inflater.inflate(R.layout.summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    int id;
    // On break, id holds the id that was being searched; for example a layout without the
    // new-exercise button fails at that lookup and the message names it, not the list after it.
    missingId: {
      id = R.id.finishButton;
      View finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.newExerciseButton;
      View newExerciseButton = ViewBindings.findChildViewById(rootView, id);
      if (newExerciseButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SummaryBinding(
          (LinearLayout) rootView,
          finishButton,
          newExerciseButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
