/*
 * Inflates the app_bar_texts layout and keeps typed references to nine child views under a
 * CoordinatorLayout root. inflate builds the tree without attaching it, adds it to the parent only
 * on request, and then calls bind. bind resolves each child by id in a fixed order and fails on
 * the first one missing. Several fields take their view from an id with a different name, so the
 * field name alone does not tell which id to look for.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class AppBarTextsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView subtitleText;

  @NonNull
  public final ImageView illustration;

  @NonNull
  public final SelvotraTextView infoText;

  @NonNull
  public final SelvotraTextView statusText;

  @NonNull
  public final SelvotraTextView hintText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SelvotraTextView footerText;

  private AppBarTextsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull SelvotraTextView titleText, @NonNull SelvotraTextView subtitleText,
      @NonNull ImageView icon, @NonNull SelvotraTextView infoText,
      @NonNull SelvotraTextView statusText, @NonNull SelvotraTextView hintText,
      @NonNull Toolbar toolbar, @NonNull SelvotraTextView footerText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    // The field is named illustration, but it holds the view passed as icon, which bind finds
    // under R.id.icon.
    this.illustration = icon;
    this.infoText = infoText;
    this.statusText = statusText;
    this.hintText = hintText;
    this.toolbar = toolbar;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarTextsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarTextsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is the layout root and bind
    // searches from it.
    View root = inflater.inflate(R.layout.app_bar_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarTextsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // subtitleText is filled from R.id.descriptionText. A layout that only defines a
      // subtitleText id fails here.
      id = R.id.descriptionText;
      SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Found under R.id.icon and stored in the illustration field.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.infoText;
      SelvotraTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.statusText;
      SelvotraTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.hintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footerText;
      SelvotraTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The constructor takes its arguments in this order. Swapping two SelvotraTextView arguments
      // would still compile and would silently mix up the fields.
      return new AppBarTextsBinding((CoordinatorLayout) rootView, appBar, titleText, subtitleText,
          icon, infoText, statusText, hintText, toolbar, footerText);
    }
    // At this point id holds the first id whose lookup returned null. For example, if both
    // infoText and footerText are absent, the message names infoText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
