/*
 * Wraps a layout rooted at a LinearLayout that holds a nested LinearLayout, an edit field and
 * three text views. The inflating factory takes a parent and a flag: it inflates detached,
 * optionally adds the view to the parent, then calls bind. bind resolves all five children by id
 * in order and either builds the binding or throws, naming the first missing id.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

public final class FormLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, so it is a different LinearLayout from rootView.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final SelvotraTextView header;

  @NonNull
  public final SelvotraEditText editInput;

  @NonNull
  public final SelvotraTextView hint;

  @NonNull
  public final SelvotraTextView footer;

  /**
   * header, hint and footer are all SelvotraTextView, so their order here must match the call in
   * bind, or they would be swapped without a compile error.
   */
  private FormLinearBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull SelvotraTextView header, @NonNull SelvotraEditText editInput,
      @NonNull SelvotraTextView hint, @NonNull SelvotraTextView footer) {
    this.rootView = rootView;
    this.content = content;
    this.header = header;
    this.editInput = editInput;
    this.hint = hint;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null when attachToParent is false; the inflated root then gets no layout params
   * from a parent.
   */
  @NonNull
  public static FormLinearBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.formLinear, parent, false);
    // With a null parent and a true flag, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormLinearBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = res.Ids.header;
      SelvotraTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The lookup is scoped to rootView's subtree, so views with the same id in other layouts are
      // never matched.
      id = res.Ids.editInput;
      SelvotraEditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = res.Ids.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = res.Ids.footer;
      SelvotraTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new FormLinearBinding((LinearLayout) rootView, content, header, editInput, hint,
          footer);
    }
    // id holds the id that was not found; its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
