/*
 * Inflates the app_bar_pager layout and keeps typed references to eight child views under a
 * CoordinatorLayout root. Both inflate overloads build the view tree, optionally attach it to a
 * parent, and pass it to bind. bind looks the children up by id in a fixed order and builds the
 * binding only when every one is found. The first absent child stops the lookup and raises a
 * NullPointerException naming that id. All fields are set once in the private constructor and are
 * never reassigned.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class AppBarPagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SelvotraTextView primaryText;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SelvotraTextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  private AppBarPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull SelvotraTextView primaryText, @NonNull NestedScrollView contentScroll,
      @NonNull ViewPager2 pager, @NonNull LinearProgressIndicator progress,
      @NonNull LinearLayout contentLayout, @NonNull SelvotraTextView subtitleText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.primaryText = primaryText;
    this.contentScroll = contentScroll;
    this.pager = pager;
    this.progress = progress;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent and is not
    // attached anywhere; the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarPagerBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. Attaching then happens through addView. If attachToParent is true and parent is
    // null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.app_bar_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarPagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id for the error message.
    int id;
    // The block is left only by the successful return or by a break. Every break lands on the
    // error lines below, so those lines never run once all views are found.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.primaryText;
      SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed. A root that is not a CoordinatorLayout
      // throws ClassCastException rather than the missing-view message.
      return new AppBarPagerBinding((CoordinatorLayout) rootView, appBar, primaryText, contentScroll,
          pager, progress, contentLayout, subtitleText, toolbar);
    }
    // The numeric id is turned into its resource name, so the message names the view instead of
    // showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
