/*
 * Collects the sixteen child views of the progress summary layout under a LinearLayout root. These
 * are a header with title text; rows for progress, stats, details, footer and actions; a
 * ThermometerProgressBar; a toolbar; and an action icon with two texts. Both inflate overloads
 * build the tree from LayoutIds.progressSummary and pass it to bind, which checks each id in turn
 * and fails on the first that is absent. A returned binding therefore always has every field set.
 * Callers read the fields to populate views and use getRoot to attach or display the whole layout.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.ThermometerProgressBar;

public final class ProgressSummaryBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout header;

  @NonNull public final SelvotraTextView titleText;

  @NonNull public final LinearLayout progressRow;

  @NonNull public final SelvotraTextView progressLabel;

  @NonNull public final ThermometerProgressBar thermometer;

  @NonNull public final LinearLayout statsRow;

  @NonNull public final SelvotraTextView statsText;

  @NonNull public final LinearLayout detailsRow;

  @NonNull public final SelvotraTextView detailsText;

  @NonNull public final SelvotraTextView footerText;

  @NonNull public final LinearLayout footerRow;

  @NonNull public final Toolbar toolbar;

  @NonNull public final LinearLayout actionRow;

  @NonNull public final ImageView icon;

  @NonNull public final SelvotraTextView primaryText;

  @NonNull public final SelvotraTextView secondaryText;

  /**
   * Private, and only called from bind after all sixteen lookups succeed. Fields mirror the
   * parameters one to one and are never reassigned.
   */
  private ProgressSummaryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header,
      @NonNull SelvotraTextView titleText, @NonNull LinearLayout progressRow,
      @NonNull SelvotraTextView progressLabel, @NonNull ThermometerProgressBar thermometer,
      @NonNull LinearLayout statsRow, @NonNull SelvotraTextView statsText,
      @NonNull LinearLayout detailsRow, @NonNull SelvotraTextView detailsText,
      @NonNull SelvotraTextView footerText, @NonNull LinearLayout footerRow,
      @NonNull Toolbar toolbar, @NonNull LinearLayout actionRow, @NonNull ImageView icon,
      @NonNull SelvotraTextView primaryText, @NonNull SelvotraTextView secondaryText) {
    this.rootView = rootView;
    this.header = header;
    this.titleText = titleText;
    this.progressRow = progressRow;
    this.progressLabel = progressLabel;
    this.thermometer = thermometer;
    this.statsRow = statsRow;
    this.statsText = statsText;
    this.detailsRow = detailsRow;
    this.detailsText = detailsText;
    this.footerText = footerText;
    this.footerRow = footerRow;
    this.toolbar = toolbar;
    this.actionRow = actionRow;
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching, so the caller
    // decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached. With attachToParent true it is added to parent right after,
    // which requires parent to be non-null.
    View root = inflater.inflate(LayoutIds.progressSummary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressSummaryBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      id = ViewIds.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // titleText is resolved from ViewIds.headerText; below, thermometer comes from
      // ViewIds.progress and icon from ViewIds.actionIcon. The lookup uses the id, not the field
      // name.
      id = ViewIds.headerText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.progressRow;
      LinearLayout progressRow = ViewBindings.findChildViewById(rootView, id);
      if (progressRow == null) {
        break missingId;
      }

      id = ViewIds.progressLabel;
      SelvotraTextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = ViewIds.progress;
      // The generic lookup returns whatever view has this id. If that view is not a
      // ThermometerProgressBar, the implicit cast on assignment throws ClassCastException instead
      // of breaking out with a missing-id message.
      ThermometerProgressBar thermometer = ViewBindings.findChildViewById(rootView, id);
      if (thermometer == null) {
        break missingId;
      }

      id = ViewIds.statsRow;
      LinearLayout statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }

      id = ViewIds.statsText;
      SelvotraTextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = ViewIds.detailsRow;
      LinearLayout detailsRow = ViewBindings.findChildViewById(rootView, id);
      if (detailsRow == null) {
        break missingId;
      }

      id = ViewIds.detailsText;
      SelvotraTextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      // footerText is looked up before footerRow, so a layout missing both is reported as missing
      // ViewIds.footerText.
      id = ViewIds.footerText;
      SelvotraTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.footerRow;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.actionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ViewIds.actionIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      SelvotraTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new ProgressSummaryBinding((LinearLayout) rootView, header, titleText, progressRow,
          progressLabel, thermometer, statsRow, statsText, detailsRow, detailsText, footerText,
          footerRow, toolbar, actionRow, icon, primaryText, secondaryText);
    }
    // getResourceName turns the integer id into its package, type and entry name for the message.
    // For example, if only secondaryText is missing, all fifteen earlier checks pass and id is
    // left at ViewIds.secondaryText. That name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
