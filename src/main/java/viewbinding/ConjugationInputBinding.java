/*
 * Wraps a layout whose root view is itself a ConjugationExerciseInput and exposes it with that
 * concrete type through getRoot. inflate creates the view, optionally adds it to parent, then
 * passes it to bind, which checks for null and casts.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.zenbenor.view.ConjugationExerciseInput;

public final class ConjugationInputBinding implements ViewBinding {
  @NonNull
  private final ConjugationExerciseInput rootView;

  private ConjugationInputBinding(@NonNull ConjugationExerciseInput rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConjugationExerciseInput getRoot() {
    return rootView;
  }

  @NonNull
  public static ConjugationInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout params. Attaching is done
    // below only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(res.Layouts.conjugationInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConjugationInputBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConjugationInputBinding((ConjugationExerciseInput) rootView);
  }
}
