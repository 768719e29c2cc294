/*
 * Gives typed access to the included layout, which holds a button, text and icon for each of home,
 * content, insights and account, plus badges, a click blocker, a learn button with its text and a
 * progress view. inflate builds the tree and hands the root to bind. bind resolves all eighteen
 * required children and returns one immutable holder, or throws naming the first child that is
 * absent.
 */
package app.view.binding;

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
import io.selvotra.android.hub.view.HubLearningProgressView;

import io.selvotra.android.R;

/**
 * Binding for included: a LinearLayout root with homeButton, homeText, homeIcon, contentButton,
 * contentText, contentIcon, insightsButton, insightsText, insightsIcon, accountButton,
 * accountText, accountIcon, contentBadge, subscriptionBadge, clickBlocker, learnButton,
 * learnButtonText, learningProgressView.
 */
public final class IncludedBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as the LinearLayout that bind casts
   * the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View homeButton;

  @NonNull
  public final SelvotraTextView homeText;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final View contentButton;

  @NonNull
  public final SelvotraTextView contentText;

  @NonNull
  public final ImageView contentIcon;

  @NonNull
  public final View insightsButton;

  @NonNull
  public final SelvotraTextView insightsText;

  @NonNull
  public final ImageView insightsIcon;

  @NonNull
  public final View accountButton;

  @NonNull
  public final SelvotraTextView accountText;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final ImageView contentBadge;

  @NonNull
  public final View subscriptionBadge;

  @NonNull
  public final View clickBlocker;

  @NonNull
  public final View learnButton;

  @NonNull
  public final SelvotraTextView learnButtonText;

  /**
   * If the view under this id is not this type, the assignment in bind throws ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public final HubLearningProgressView learningProgressView;

  /**
   * Private, so bind is the only way to get an instance. bind passes every argument non-null,
   * after checking each lookup.
   */
  private IncludedBinding(
      @NonNull LinearLayout rootView,
      @NonNull View homeButton,
      @NonNull SelvotraTextView homeText,
      @NonNull ImageView homeIcon,
      @NonNull View contentButton,
      @NonNull SelvotraTextView contentText,
      @NonNull ImageView contentIcon,
      @NonNull View insightsButton,
      @NonNull SelvotraTextView insightsText,
      @NonNull ImageView insightsIcon,
      @NonNull View accountButton,
      @NonNull SelvotraTextView accountText,
      @NonNull ImageView accountIcon,
      @NonNull ImageView contentBadge,
      @NonNull View subscriptionBadge,
      @NonNull View clickBlocker,
      @NonNull View learnButton,
      @NonNull SelvotraTextView learnButtonText,
      @NonNull HubLearningProgressView learningProgressView) {
    this.rootView = rootView;
    this.homeButton = homeButton;
    this.homeText = homeText;
    this.homeIcon = homeIcon;
    this.contentButton = contentButton;
    this.contentText = contentText;
    this.contentIcon = contentIcon;
    this.insightsButton = insightsButton;
    this.insightsText = insightsText;
    this.insightsIcon = insightsIcon;
    this.accountButton = accountButton;
    this.accountText = accountText;
    this.accountIcon = accountIcon;
    this.contentBadge = contentBadge;
    this.subscriptionBadge = subscriptionBadge;
    this.clickBlocker = clickBlocker;
    this.learnButton = learnButton;
    this.learnButtonText = learnButtonText;
    this.learningProgressView = learningProgressView;
  }

  /**
   * Returns the same root the binding was built from. The LinearLayout return type lets callers
   * use it without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static IncludedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater so that parent is used only for layout params; attaching is
    // done below with addView. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.included, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout missing any of the eighteen ids fails here, at
    // inflation time, not later on first use.
    return bind(root);
  }

  @NonNull
  public static IncludedBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces a chain of ifs. Every lookup writes its id first, so a break leaves
    // id naming the view that was not found.
    missingId: {
      id = R.id.homeButton;
      View homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.homeText;
      SelvotraTextView homeText = ViewBindings.findChildViewById(rootView, id);
      if (homeText == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.contentButton;
      View contentButton = ViewBindings.findChildViewById(rootView, id);
      if (contentButton == null) {
        break missingId;
      }

      id = R.id.contentText;
      SelvotraTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.contentIcon;
      ImageView contentIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentIcon == null) {
        break missingId;
      }

      id = R.id.insightsButton;
      View insightsButton = ViewBindings.findChildViewById(rootView, id);
      if (insightsButton == null) {
        break missingId;
      }

      id = R.id.insightsText;
      SelvotraTextView insightsText = ViewBindings.findChildViewById(rootView, id);
      if (insightsText == null) {
        break missingId;
      }

      id = R.id.insightsIcon;
      ImageView insightsIcon = ViewBindings.findChildViewById(rootView, id);
      if (insightsIcon == null) {
        break missingId;
      }

      id = R.id.accountButton;
      View accountButton = ViewBindings.findChildViewById(rootView, id);
      if (accountButton == null) {
        break missingId;
      }

      id = R.id.accountText;
      SelvotraTextView accountText = ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.accountIcon;
      ImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.contentBadge;
      ImageView contentBadge = ViewBindings.findChildViewById(rootView, id);
      if (contentBadge == null) {
        break missingId;
      }

      id = R.id.subscriptionBadge;
      View subscriptionBadge = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBadge == null) {
        break missingId;
      }

      id = R.id.clickBlocker;
      View clickBlocker = ViewBindings.findChildViewById(rootView, id);
      if (clickBlocker == null) {
        break missingId;
      }

      id = R.id.learnButton;
      View learnButton = ViewBindings.findChildViewById(rootView, id);
      if (learnButton == null) {
        break missingId;
      }

      id = R.id.learnButtonText;
      SelvotraTextView learnButtonText = ViewBindings.findChildViewById(rootView, id);
      if (learnButtonText == null) {
        break missingId;
      }

      id = R.id.learningProgressView;
      HubLearningProgressView learningProgressView = ViewBindings.findChildViewById(rootView, id);
      if (learningProgressView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The argument order must match the
      // constructor's parameter order: several neighbours share a type (View, SelvotraTextView,
      // ImageView), so a swap would still compile.
      return new IncludedBinding(
          (LinearLayout) rootView,
          homeButton,
          homeText,
          homeIcon,
          contentButton,
          contentText,
          contentIcon,
          insightsButton,
          insightsText,
          insightsIcon,
          accountButton,
          accountText,
          accountIcon,
          contentBadge,
          subscriptionBadge,
          clickBlocker,
          learnButton,
          learnButtonText,
          learningProgressView);
    }
    // Example: if homeText and accountIcon are both absent, the block breaks at homeText and id
    // holds R.id.homeText. Only that name, of the form package:id/homeText, appears in the
    // message; accountIcon is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so the @NonNull return of bind holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
