/*
 * Wraps a layout rooted at a ScrollView and exposes six typed children: two edit fields, two image
 * views and two text views. inflate creates the tree and passes it to bind. bind looks the
 * children up by id in a fixed order and either builds a binding or throws, naming the first
 * missing id. The public field names differ from the ids they are filled from, so the
 * constructor's parameter order is what ties each id to its field.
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

public final class EditorScrollBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Filled from the view with id editInput; replaceInput comes from editInput2.
   */
  @NonNull
  public final SelvotraEditText searchInput;

  /**
   * Filled from id icon; replaceButton comes from icon2.
   */
  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final SelvotraEditText replaceInput;

  @NonNull
  public final ImageView replaceButton;

  /**
   * titleText and subtitleText are filled from the ids editorTitle and editorSubtitle
   * respectively.
   */
  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView subtitleText;

  /**
   * Arguments arrive in bind's lookup order and are assigned by position, so reordering either
   * side would silently swap same-typed fields, such as the two SelvotraEditText or the two
   * ImageView arguments, with no compile error.
   */
  private EditorScrollBinding(@NonNull ScrollView rootView, @NonNull SelvotraEditText editInput,
      @NonNull ImageView icon, @NonNull SelvotraEditText editInput2, @NonNull ImageView icon2,
      @NonNull SelvotraTextView editorTitle, @NonNull SelvotraTextView editorSubtitle) {
    this.rootView = rootView;
    this.searchInput = editInput;
    this.clearButton = icon;
    this.replaceInput = editInput2;
    this.replaceButton = icon2;
    this.titleText = editorTitle;
    this.subtitleText = editorSubtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorScrollBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView itself; parent, if given, only
    // supplies layout params before the manual addView.
    View root = inflater.inflate(res.Layouts.editorScroll, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorScrollBinding bind(@NonNull View rootView) {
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

      id = res.Ids.editorTitle;
      SelvotraTextView editorTitle = ViewBindings.findChildViewById(rootView, id);
      if (editorTitle == null) {
        break missingId;
      }

      id = res.Ids.editorSubtitle;
      SelvotraTextView editorSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (editorSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView.
      return new EditorScrollBinding((ScrollView) rootView, editInput, icon, editInput2, icon2,
          editorTitle, editorSubtitle);
    }
    // id still holds the value whose lookup failed, and its resource name becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
