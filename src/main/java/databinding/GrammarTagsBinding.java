/*
 * Wraps the grammar_tags layout and exposes three of its children as non-null fields. inflate
 * creates the view tree and passes its root to bind. bind confirms each child exists, in a fixed
 * order, before calling the private constructor. No other path creates an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for grammar_tags: a LinearLayout root with clickArea, tagsIcon, tagsText.
 */
public final class GrammarTagsBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View clickArea;

  @NonNull
  public final ImageView tagsIcon;

  @NonNull
  public final SelvotraTextView tagsText;

  private GrammarTagsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View clickArea,
      @NonNull ImageView tagsIcon,
      @NonNull SelvotraTextView tagsText) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.tagsIcon = tagsIcon;
    this.tagsText = tagsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GrammarTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrammarTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only so layout params match it, and attaches separately with addView;
    // attachToParent true with a null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.grammar_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrammarTagsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so after a break id names the view that was missing.
    // With tagsIcon and tagsText both absent, only tagsIcon is reported.
    missingId: {
      id = R.id.clickArea;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.tagsIcon;
      ImageView tagsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagsIcon == null) {
        break missingId;
      }

      id = R.id.tagsText;
      SelvotraTextView tagsText = ViewBindings.findChildViewById(rootView, id);
      if (tagsText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new GrammarTagsBinding((LinearLayout) rootView, clickArea, tagsIcon, tagsText);
    }
    // Reports the view by resource name, e.g. one ending in id/tagsText, rather than by its
    // integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
