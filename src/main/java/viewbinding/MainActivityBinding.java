/*
 * Binds the activity's main layout, taken from R.layout.main_activity, into typed references to
 * ten views under a LinearLayout root. Both inflate overloads create the layout unattached, add it
 * to parent only on request, and pass the root to bind. bind finds each view through
 * ViewBindings.findChildViewById in field declaration order and keeps the id of the current lookup
 * in a local. On the first null it leaves a labeled block, so one shared exit builds the error.
 * The root is cast to LinearLayout only after every lookup has succeeded.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TooltipView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for main_activity: a LinearLayout root with appBar, toolbar, title, progressBar, scrollView, content, tenseContainer, verbContainer, exerciseContainer, tooltip.
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout content;

  /**
   * tenseContainer, verbContainer and exerciseContainer are ViewSwitchers, which hold child views
   * and show one of them at a time.
   */
  @NonNull
  public final ViewSwitcher tenseContainer;

  @NonNull
  public final ViewSwitcher verbContainer;

  @NonNull
  public final ViewSwitcher exerciseContainer;

  @NonNull
  public final TooltipView tooltip;

  private MainActivityBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull SelvotraTextView title, @NonNull ProgressBar progressBar, @NonNull NestedScrollView scrollView, @NonNull FrameLayout content, @NonNull ViewSwitcher tenseContainer, @NonNull ViewSwitcher verbContainer, @NonNull ViewSwitcher exerciseContainer, @NonNull TooltipView tooltip) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.title = title;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.content = content;
    this.tenseContainer = tenseContainer;
    this.verbContainer = verbContainer;
    this.exerciseContainer = exerciseContainer;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, which gives a detached root whose
   * layout params come from no container.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and the ids below come from the R class imported from io.selvotra.android rather
    // than from res.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the next id before searching, so on break id holds the id of the view that
    // was not found. For example, if the first six views are found but tenseContainer is missing,
    // the message names R.id.tenseContainer. verbContainer, exerciseContainer and tooltip are then
    // never looked up.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tenseContainer;
      ViewSwitcher tenseContainer = ViewBindings.findChildViewById(rootView, id);
      if (tenseContainer == null) {
        break missingId;
      }

      id = R.id.verbContainer;
      ViewSwitcher verbContainer = ViewBindings.findChildViewById(rootView, id);
      if (verbContainer == null) {
        break missingId;
      }

      id = R.id.exerciseContainer;
      ViewSwitcher exerciseContainer = ViewBindings.findChildViewById(rootView, id);
      if (exerciseContainer == null) {
        break missingId;
      }

      id = R.id.tooltip;
      TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new MainActivityBinding((LinearLayout) rootView, appBar, toolbar, title, progressBar, scrollView, content, tenseContainer, verbContainer, exerciseContainer, tooltip);
    }
    // Reached only through a break, since the block's last statement returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
