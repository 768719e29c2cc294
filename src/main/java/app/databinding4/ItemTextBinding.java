/*
 * Binds an item_text row: a cover icon, a status icon and three text views (title, description and
 * note) under a LinearLayout root. inflate creates the views, and bind connects them to the
 * fields. bind searches for each child by id in turn, and any miss ends the search and throws with
 * the resource name of that id. The fields are final and set only by the private constructor, so
 * they cannot change after binding.
 */
package app.databinding4;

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
 * Binding for item_text: a LinearLayout root with coverIcon, description, note, statusIcon, title.
 */
public final class ItemTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView coverIcon;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final SelvotraTextView note;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final SelvotraTextView title;

  private ItemTextBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView coverIcon,
      @NonNull SelvotraTextView description,
      @NonNull SelvotraTextView note,
      @NonNull ImageView statusIcon,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.coverIcon = coverIcon;
    this.description = description;
    this.note = note;
    this.statusIcon = statusIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; the optional attach is a separate addView,
    // which throws if parent is null.
    View root = inflater.inflate(R.layout.item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so it still points at the absent view when the block
    // is left.
    missingId: {
      id = R.id.coverIcon;
      // The lookup covers the root's descendants; a view of a non-ImageView class under this id
      // throws at the assignment.
      ImageView coverIcon = ViewBindings.findChildViewById(rootView, id);
      if (coverIcon == null) {
        break missingId;
      }

      id = R.id.description;
      SelvotraTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.note;
      SelvotraTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemTextBinding(
          (LinearLayout) rootView,
          coverIcon,
          description,
          note,
          statusIcon,
          title);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
