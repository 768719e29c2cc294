/*
 * Wraps a layout whose root is a ConjugationExerciseWordTargetView and exposes that one view under
 * three names: getRoot, textView and wordTarget. inflate builds res.Layouts.wordTarget unattached,
 * optionally adds it to parent, and passes the root to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.zenbenor.view.ConjugationExerciseWordTargetView;

public final class WordTargetBinding implements ViewBinding {
  @NonNull
  private final ConjugationExerciseWordTargetView rootView;

  @NonNull
  public final ConjugationExerciseWordTargetView textView;

  @NonNull
  public final ConjugationExerciseWordTargetView wordTarget;

  private WordTargetBinding(@NonNull ConjugationExerciseWordTargetView rootView,
      @NonNull ConjugationExerciseWordTargetView wordTarget) {
    this.rootView = rootView;
    // textView is set from rootView, not from the wordTarget parameter, though bind passes the
    // same object for both.
    this.textView = rootView;
    this.wordTarget = wordTarget;
  }

  @Override
  @NonNull
  public ConjugationExerciseWordTargetView getRoot() {
    return rootView;
  }

  @NonNull
  public static WordTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.wordTarget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordTargetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    ConjugationExerciseWordTargetView wordTarget = (ConjugationExerciseWordTargetView) rootView;

    return new WordTargetBinding((ConjugationExerciseWordTargetView) rootView, wordTarget);
  }
}
