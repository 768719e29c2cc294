/*
 * Binds a scrolling text layout with a ScrollView root to three text views for title, body and
 * footer. inflate inflates the layout unattached, optionally adds it to the parent, and passes the
 * root to bind. bind finds the three views by ID in order and builds the binding only when all are
 * present. If one is missing, bind throws NullPointerException naming the first missing ID.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class ScrollTextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView bodyText;

  @NonNull
  public final SelvotraTextView footerText;

  private ScrollTextBinding(@NonNull ScrollView rootView, @NonNull SelvotraTextView titleText,
      @NonNull SelvotraTextView bodyText, @NonNull SelvotraTextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.bodyText = bodyText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With a non-null parent, the inflated root gets layout params from it even though it is not
    // attached at this step.
    View root = inflater.inflate(app.res.LayoutIds.scrollText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.bodyText;
      SelvotraTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The footer field is looked up under ViewIds.text, not an ID named after the footer.
      id = ViewIds.text;
      SelvotraTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a ScrollView; otherwise the cast fails with ClassCastException.
      return new ScrollTextBinding((ScrollView) rootView, titleText, bodyText, footerText);
    }
    // id here is whichever of ViewIds.titleText, ViewIds.bodyText or ViewIds.text was searched
    // last and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
