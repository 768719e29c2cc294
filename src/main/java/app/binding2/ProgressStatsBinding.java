/*
 * Holds references to a stats layout with a LinearLayout root: three heading texts, three row
 * containers each paired with a value text, and two label texts. inflate turns
 * LayoutIds.progressStats into a view tree, and bind matches eleven ids against it in field order.
 * bind returns a binding only when every one of those views is present. The binding does no work
 * of its own afterwards: callers fill the public fields, and getRoot returns the top view for
 * adding to a screen.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;

public final class ProgressStatsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final SelvotraTextView title;

  @NonNull public final SelvotraTextView subtitle;

  @NonNull public final SelvotraTextView summary;

  @NonNull public final LinearLayout row1;

  @NonNull public final SelvotraTextView value1;

  @NonNull public final LinearLayout row2;

  @NonNull public final SelvotraTextView value2;

  @NonNull public final LinearLayout row3;

  @NonNull public final SelvotraTextView value3;

  @NonNull public final SelvotraTextView label1;

  @NonNull public final SelvotraTextView label2;

  /**
   * Every parameter arrives non-null from bind, and the fields are final, so a binding's view
   * references never change after construction.
   */
  private ProgressStatsBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView subtitle, @NonNull SelvotraTextView summary,
      @NonNull LinearLayout row1, @NonNull SelvotraTextView value1, @NonNull LinearLayout row2,
      @NonNull SelvotraTextView value2, @NonNull LinearLayout row3,
      @NonNull SelvotraTextView value3, @NonNull SelvotraTextView label1,
      @NonNull SelvotraTextView label2) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.summary = summary;
    this.row1 = row1;
    this.value1 = value1;
    this.row2 = row2;
    this.value2 = value2;
    this.row3 = row3;
    this.value3 = value3;
    this.label1 = label1;
    this.label2 = label2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view. When attachToParent is true the
    // root is added afterwards, so a null parent with true throws at addView.
    View root = inflater.inflate(LayoutIds.progressStats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressStatsBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      // The title field takes the view with id ViewIds.statsTitle. Field names and id names differ
      // in several places below, so the id, not the field name, decides which view lands in each
      // field.
      id = ViewIds.statsTitle;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.summary;
      SelvotraTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = ViewIds.row1;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // value1 comes from ViewIds.text, while value2 and value3 use ids named like their fields.
      // Renaming a view id in the layout means changing the matching constant here.
      id = ViewIds.text;
      SelvotraTextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = ViewIds.row2;
      LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = ViewIds.value2;
      SelvotraTextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = ViewIds.row3;
      LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = ViewIds.value3;
      SelvotraTextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      id = ViewIds.label1;
      SelvotraTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ViewIds.label2;
      SelvotraTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      // Arguments are matched to the constructor by position, and many share the type
      // SelvotraTextView. Swapping two would still compile but put views in the wrong fields.
      return new ProgressStatsBinding((LinearLayout) rootView, title, subtitle, summary, row1,
          value1, row2, value2, row3, value3, label1, label2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
