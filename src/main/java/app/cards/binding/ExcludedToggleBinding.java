/*
 * Binds excluded_toggle by inflating it and resolving three required children by id: the arrow
 * image, the toggleLayout container and the toggleText label. Instances are created only through
 * bind. bind either returns all three views or throws, naming the first one missing.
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
 * Binding for excluded_toggle: a LinearLayout root with arrow, toggleLayout, toggleText.
 */
public final class ExcludedToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout toggleLayout;

  @NonNull
  public final SelvotraTextView toggleText;

  private ExcludedToggleBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView arrow,
      @NonNull LinearLayout toggleLayout,
      @NonNull SelvotraTextView toggleText) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.toggleLayout = toggleLayout;
    this.toggleText = toggleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExcludedToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent lends layout params to the inflated root, and attaching is done by addView afterwards.
   * Passing attachToParent true with a null parent therefore fails at that call.
   */
  @NonNull
  public static ExcludedToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.excluded_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExcludedToggleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to that view's id. The order arrow,
    // toggleLayout, toggleText decides which one is reported when several are absent.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.toggleLayout;
      // toggleLayout is inferred as LinearLayout. A view with this id but of another class throws
      // ClassCastException here instead of reaching the null check.
      LinearLayout toggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toggleLayout == null) {
        break missingId;
      }

      id = R.id.toggleText;
      SelvotraTextView toggleText = ViewBindings.findChildViewById(rootView, id);
      if (toggleText == null) {
        break missingId;
      }

      return new ExcludedToggleBinding((LinearLayout) rootView, arrow, toggleLayout, toggleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
