/*
 * Binds the story layout: a FrameLayout root holding an icon, two ViewSwitchers, a preview image,
 * a StoryProgressView and an overlay. bind looks up the six children by ID in a fixed order and
 * throws on the first one absent. Otherwise the private constructor stores them, renaming the
 * switchers as it does so. The root is cast to FrameLayout only once every lookup has succeeded.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.learn.view.StoryProgressView;
import res.Id;
import res.Layout2;

public final class StoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView icon;

  /**
   * Set from the view with Id.switcher.
   */
  @NonNull
  public final ViewSwitcher titleContainer;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final StoryProgressView progress;

  /**
   * Set from the view with Id.secondSwitcher.
   */
  @NonNull
  public final ViewSwitcher contentContainer;

  /**
   * Typed as a plain View, so any view with Id.overlay satisfies bind.
   */
  @NonNull
  public final View overlay;

  /**
   * The switcher parameter becomes titleContainer and secondSwitcher becomes contentContainer. The
   * argument order in bind must match, because both are ViewSwitchers and swapping them would
   * still compile.
   */
  private StoryBinding(@NonNull FrameLayout root, @NonNull ImageView icon,
      @NonNull ViewSwitcher switcher, @NonNull ImageView preview,
      @NonNull StoryProgressView progress, @NonNull ViewSwitcher secondSwitcher,
      @NonNull View overlay) {
    this.root = root;
    this.icon = icon;
    this.titleContainer = switcher;
    this.preview = preview;
    this.progress = progress;
    this.contentContainer = secondSwitcher;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up under Id.storyIcon, the first of the six checks.
      id = Id.storyIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = Id.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = Id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = Id.progress;
      StoryProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = Id.secondSwitcher;
      ViewSwitcher secondSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitcher == null) {
        break missingId;
      }

      id = Id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new StoryBinding((FrameLayout) rootView, icon, switcher, preview, progress,
          secondSwitcher, overlay);
    }
    // For example, with icon, switcher and preview found but no Id.progress view, id holds
    // Id.progress here and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
