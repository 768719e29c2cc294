/*
 * Wraps a layout rooted at a ScrollView with six required children: an edit field, an image view
 * and a text view, then a second trio of the same types. inflate creates the tree and passes it to
 * bind. bind resolves the six ids in constructor order and returns a binding, or throws naming the
 * first missing id. Field names differ from the ids, so the constructor's positional assignment is
 * the only link between them.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

public final class ScrollEditFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Filled from id editInput; secondInput comes from editInput2.
   */
  @NonNull
  public final SelvotraEditText firstInput;

  /**
   * Filled from id icon; secondIcon comes from icon2.
   */
  @NonNull
  public final ImageView firstIcon;

  /**
   * Filled from id middle; bottomText comes from bottom.
   */
  @NonNull
  public final SelvotraTextView middleText;

  @NonNull
  public final SelvotraEditText secondInput;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final SelvotraTextView bottomText;

  /**
   * Assigned by position, so swapping either same-typed pair, the two edit fields or the two image
   * views, would compile and silently cross the fields.
   */
  private ScrollEditFormBinding(@NonNull ScrollView rootView, @NonNull SelvotraEditText editInput,
      @NonNull ImageView icon, @NonNull SelvotraTextView middle,
      @NonNull SelvotraEditText editInput2, @NonNull ImageView icon2,
      @NonNull SelvotraTextView bottom) {
    this.rootView = rootView;
    this.firstInput = editInput;
    this.firstIcon = icon;
    this.middleText = middle;
    this.secondInput = editInput2;
    this.secondIcon = icon2;
    this.bottomText = bottom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollEditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollEditFormBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView itself comes back; parent, when non-null, only
    // shapes its layout params.
    View root = inflater.inflate(res.Layouts.scrollEditForm, parent, false);
    // Requires a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollEditFormBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.editInput;
      SelvotraEditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = res.Ids.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = res.Ids.middle;
      SelvotraTextView middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = res.Ids.editInput2;
      SelvotraEditText editInput2 = ViewBindings.findChildViewById(rootView, id);
      if (editInput2 == null) {
        break missingId;
      }

      id = res.Ids.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = res.Ids.bottom;
      SelvotraTextView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new ScrollEditFormBinding((ScrollView) rootView, editInput, icon, middle, editInput2,
          icon2, bottom);
    }
    // id is the one whose lookup just failed; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
