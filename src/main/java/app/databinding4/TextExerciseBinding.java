/*
 * Binds the text-exercise screen: a LinearLayout root holding nine required children. These are an
 * inner container, two progress bars, two frames, a text view, a toolbar, a translation view and a
 * ViewPager2. inflate inflates the layout without attaching, adds it to the parent when asked and
 * passes the root to bind. bind looks up each child by ID in a fixed order and constructs the
 * binding only after all nine are found. The first missing view ends the search and bind throws
 * NullPointerException with that ID's resource name, so no partially filled binding is ever
 * returned.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.texts.view.TextExerciseTranslationView;

public final class TextExerciseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Filled from ViewIds.exerciseProgressBar, not ViewIds.progressBar.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout frame;

  /**
   * Filled from ViewIds.progressBar. The names of the two progress-bar fields do not follow their
   * IDs, so check the ID before changing either.
   */
  @NonNull
  public final ProgressBar secondProgressBar;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextExerciseTranslationView translationView;

  /**
   * The ViewPager2 found under ViewIds.pager.
   */
  @NonNull
  public final ViewPager2 pager;

  private TextExerciseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout frame,
      @NonNull ProgressBar secondProgressBar, @NonNull FrameLayout secondFrame,
      @NonNull SelvotraTextView text, @NonNull Toolbar toolbar,
      @NonNull TextExerciseTranslationView translationView, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.frame = frame;
    this.secondProgressBar = secondProgressBar;
    this.secondFrame = secondFrame;
    this.text = text;
    this.toolbar = toolbar;
    this.translationView = translationView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextExerciseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextExerciseBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes root the layout's own root view, which bind then casts to LinearLayout.
    View root = inflater.inflate(app.res.LayoutIds.textExercise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextExerciseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order: container, exercise progress bar, frame, progress bar, second
      // frame, text, toolbar, translation view, pager. Reordering them changes which ID is
      // reported when more than one is missing.
      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.exerciseProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar secondProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (secondProgressBar == null) {
        break missingId;
      }

      id = ViewIds.secondFrame;
      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = ViewIds.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.translationView;
      TextExerciseTranslationView translationView = ViewBindings.findChildViewById(rootView, id);
      if (translationView == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters. Several share a type, such as the
      // two ProgressBars and the two FrameLayouts, so a swapped pair would still compile.
      return new TextExerciseBinding((LinearLayout) rootView, container, progressBar, frame,
          secondProgressBar, secondFrame, text, toolbar, translationView, pager);
    }
    // id holds the last ID assigned before the break; for example, it is ViewIds.translationView
    // if that view alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
