/*
 * Gives typed access to the views of the feedback_doorslam layout: a LinearLayout root holding a
 * done view and five option views. Both inflate overloads build the view tree from
 * R.layout.feedback_doorslam and pass it to bind. bind looks up each child by ID and hands the
 * results to the private constructor, so every field is set once and is never null. A layout that
 * lacks any of the six IDs makes bind throw rather than return a partial binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for feedback_doorslam: a LinearLayout root with done, option1, option2, option3,
 * option4, option5.
 */
public final class FeedbackDoorslamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View done;

  @NonNull
  public final View option1;

  @NonNull
  public final View option2;

  @NonNull
  public final View option3;

  @NonNull
  public final View option4;

  @NonNull
  public final View option5;

  private FeedbackDoorslamBinding(
      @NonNull LinearLayout rootView,
      @NonNull View done,
      @NonNull View option1,
      @NonNull View option2,
      @NonNull View option3,
      @NonNull View option4,
      @NonNull View option5) {
    this.rootView = rootView;
    this.done = done;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
    this.option5 = option5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDoorslamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDoorslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can take layout parameters from it, but attachToRoot is
    // always false here, so the call returns the root itself and not the parent. Attaching happens
    // separately below. When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.feedback_doorslam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDoorslamBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before it searches, so a break leaves id naming the first
    // view not found. The six views are checked in the order done, then option1 to option5.
    missingId: {
      id = R.id.done;
      View done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.option1;
      View option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      View option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3;
      View option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.option4;
      View option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.option5;
      View option5 = ViewBindings.findChildViewById(rootView, id);
      if (option5 == null) {
        break missingId;
      }

      return new FeedbackDoorslamBinding(
          (LinearLayout) rootView,
          done,
          option1,
          option2,
          option3,
          option4,
          option5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
