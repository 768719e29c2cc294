/*
 * Binds a sentence-exercise layout with a FrameLayout root to five child views: an image, an inner
 * frame, an inputs container, a nested scroll view and a sentence text view. Only the
 * three-argument inflate exists; it inflates the layout unattached, adds it to the parent if
 * asked, and then calls bind. bind looks up the children by ID in a fixed order and returns a
 * binding only when every one is found. Otherwise it throws NullPointerException naming the first
 * missing ID. The root itself is kept privately and returned by getRoot.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.texts.view.SentenceTextView;
import io.selvotra.android.texts.view.TextAnyWordExerciseInputsContainer;

public final class SentenceExerciseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextAnyWordExerciseInputsContainer inputsContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SentenceTextView sentenceText;

  private SentenceExerciseBinding(@NonNull FrameLayout rootView, @NonNull ImageView image,
      @NonNull FrameLayout frame,
      @NonNull TextAnyWordExerciseInputsContainer inputsContainer,
      @NonNull NestedScrollView scrollView, @NonNull SentenceTextView sentenceText) {
    this.rootView = rootView;
    this.image = image;
    this.frame = frame;
    this.inputsContainer = inputsContainer;
    this.scrollView = scrollView;
    this.sentenceText = sentenceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceExerciseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent may be null only when attachToParent is false, since otherwise addView is called on
    // it.
    View root = inflater.inflate(app.res.LayoutIds.sentenceExercise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentenceExerciseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image field is found under ViewIds.sentenceImage.
      id = ViewIds.sentenceImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The frame field is the child view with ID ViewIds.container, not the FrameLayout root
      // returned by getRoot.
      id = ViewIds.container;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.inputsContainer;
      TextAnyWordExerciseInputsContainer inputsContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputsContainer == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.sentenceText;
      SentenceTextView sentenceText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout and passed with the five found views; the constructor only
      // stores them.
      return new SentenceExerciseBinding((FrameLayout) rootView, image, frame, inputsContainer,
          scrollView, sentenceText);
    }
    // For example, when only the scroll view is absent, the image, frame and inputs container have
    // already been found, and the message names the resource name of ViewIds.scrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
