/*
 * Binds the category layout. inflate builds the view tree and hands its root to bind, which
 * resolves the three required children by id. It either returns a binding holding them or throws,
 * naming the first one not found.
 */
package app.cards.binding;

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
 * Binding for category: a LinearLayout root with knownIcon, newIndicator, titleText.
 */
public final class CategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView knownIcon;

  @NonNull
  public final View newIndicator;

  @NonNull
  public final SelvotraTextView titleText;

  private CategoryBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView knownIcon,
      @NonNull View newIndicator,
      @NonNull SelvotraTextView titleText) {
    this.rootView = rootView;
    this.knownIcon = knownIcon;
    this.newIndicator = newIndicator;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so parent only supplies layout params, then adds the root itself
   * when attachToParent is true. In that case parent must not be null.
   */
  @NonNull
  public static CategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run knownIcon, newIndicator, titleText, and id is updated before each one. On a
    // break it names the first missing view; for example, a layout lacking both newIndicator and
    // titleText reports newIndicator.
    missingId: {
      id = R.id.knownIcon;
      ImageView knownIcon = ViewBindings.findChildViewById(rootView, id);
      if (knownIcon == null) {
        break missingId;
      }

      id = R.id.newIndicator;
      View newIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newIndicator == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CategoryBinding((LinearLayout) rootView, knownIcon, newIndicator, titleText);
    }
    // getResourceName turns the saved id into its package-qualified name, so the message ends with
    // something like :id/titleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
