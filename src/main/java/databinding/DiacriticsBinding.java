/*
 * Wraps the diacritics layout and exposes its background view and the LinearLayout
 * buttonsContainer as non-null fields. inflate builds the view tree and hands it to bind. bind
 * checks that both children exist before calling the private constructor, so every instance has
 * both references set.
 */
package databinding;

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
 * Binding for diacritics: a LinearLayout root with background, buttonsContainer.
 */
public final class DiacriticsBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns it as-is.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final LinearLayout buttonsContainer;

  private DiacriticsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View background,
      @NonNull LinearLayout buttonsContainer) {
    this.rootView = rootView;
    this.background = background;
    this.buttonsContainer = buttonsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiacriticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiacriticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the root itself only when asked;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.diacritics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiacriticsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the code after this block knows which one failed;
    // background is checked before buttonsContainer.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      // findChildViewById is generic, so the declared LinearLayout type is enforced by a cast on
      // this assignment; a view of another class with this ID throws ClassCastException, not the
      // missing-view error.
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      return new DiacriticsBinding((LinearLayout) rootView, background, buttonsContainer);
    }
    // Reports the resource name, not the raw integer, e.g. one ending in id/buttonsContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
