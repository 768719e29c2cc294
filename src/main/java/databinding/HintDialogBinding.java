/*
 * Wraps the hint_dialog layout and holds non-null references to four children, one of them a
 * GrammarTagsView. Both inflate overloads pass the inflated root to bind. bind looks up each child
 * in a fixed order and builds the instance through the private constructor only when none is
 * missing.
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

import io.selvotra.android.base.view.GrammarTagsView;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for hint_dialog: a LinearLayout root with button, example, hint, title.
 */
public final class HintDialogBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View button;

  @NonNull
  public final SelvotraTextView example;

  /**
   * The field is named hint, but its type is GrammarTagsView, not a text view; if the layout puts
   * this ID on another view class, bind throws ClassCastException.
   */
  @NonNull
  public final GrammarTagsView hint;

  @NonNull
  public final SelvotraTextView title;

  private HintDialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull View button,
      @NonNull SelvotraTextView example,
      @NonNull GrammarTagsView hint,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.example = example;
    this.hint = hint;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HintDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; addView below attaches, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.hint_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HintDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the first missing view in
    // the order button, example, hint, title.
    missingId: {
      id = R.id.button;
      View button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.example;
      SelvotraTextView example = ViewBindings.findChildViewById(rootView, id);
      if (example == null) {
        break missingId;
      }

      id = R.id.hint;
      GrammarTagsView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new HintDialogBinding((LinearLayout) rootView, button, example, hint, title);
    }
    // Turns the failed ID into its package:id/name form, e.g. one ending in id/example, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
