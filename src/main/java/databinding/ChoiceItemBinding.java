/*
 * Gives typed access to a choice_item row: a check image, an inner LinearLayout container and a
 * text view, all under a LinearLayout root. The static inflate methods create the row and defer to
 * bind, which is also the entry point for a view inflated elsewhere.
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
 * Binding for choice_item: a LinearLayout root with check, container, text.
 */
public final class ChoiceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SelvotraTextView text;

  private ChoiceItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView check,
      @NonNull LinearLayout container,
      @NonNull SelvotraTextView text) {
    this.rootView = rootView;
    this.check = check;
    this.container = container;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false first and adds afterwards, so bind always receives the inflated
    // root itself rather than the parent the inflater would return when attaching.
    View root = inflater.inflate(R.layout.choice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.container;
      // A missing or mistyped container ends binding the same way as the other two children: a
      // break on null, a ClassCastException on the wrong class.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ChoiceItemBinding((LinearLayout) rootView, check, container, text);
    }
    // Reached only through a break, when id holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
