package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TooltipView;

/**
 * Binds the views of res.Layouts.mainActivity. The root must be a FrameLayout and all nine other
 * views must be present, or bind throws.
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final ViewSwitcher exerciseContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ViewSwitcher tenseContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TooltipView tooltip;

  @NonNull
  public final ViewSwitcher verbContainer;

  private MainActivityBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FrameLayout container, @NonNull SelvotraTextView title,
      @NonNull ViewSwitcher contentSwitcher, @NonNull ProgressBar progressBar,
      @NonNull NestedScrollView scrollView, @NonNull ViewSwitcher secondarySwitcher,
      @NonNull Toolbar toolbar, @NonNull TooltipView tooltip, @NonNull ViewSwitcher footerSwitcher) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = container;
    this.title = title;
    this.exerciseContainer = contentSwitcher;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.tenseContainer = secondarySwitcher;
    this.toolbar = toolbar;
    this.tooltip = tooltip;
    this.verbContainer = footerSwitcher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflate) {
    return inflate(inflate, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is called on it. The
   * inflater is always told false, so bind gets the inflated root, not the parent.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(res.Layouts.mainActivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order. If several are missing, only the first one in this order
   * appears in the error.
   */
  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = res.Ids.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // container is the root itself, not a child view. The cast throws ClassCastException if the
      // layout root is not a FrameLayout, and this happens before the remaining lookups.
      FrameLayout container = (FrameLayout) rootView;

      id = res.Ids.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = res.Ids.contentSwitcher;
      ViewSwitcher contentSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (contentSwitcher == null) {
        break missingId;
      }

      id = res.Ids.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = res.Ids.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = res.Ids.secondarySwitcher;
      ViewSwitcher secondarySwitcher = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwitcher == null) {
        break missingId;
      }

      id = res.Ids.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = res.Ids.tooltip;
      TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      id = res.Ids.footerSwitcher;
      ViewSwitcher footerSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (footerSwitcher == null) {
        break missingId;
      }

      return new MainActivityBinding((FrameLayout) rootView, appBar, container, title,
          contentSwitcher, progressBar, scrollView, secondarySwitcher, toolbar, tooltip,
          footerSwitcher);
    }
    // getResourceName returns a "package:type/entry" name. It throws Resources.NotFoundException
    // if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
