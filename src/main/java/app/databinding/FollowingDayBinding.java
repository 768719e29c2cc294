/*
 * Binds the following_day layout, a LinearLayout holding two button views, openLearnButton and
 * openNotificationsButton. inflate builds the tree and delegates to bind, which finds both
 * children by ID, casts the root to LinearLayout and throws if either child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for following_day: a LinearLayout root with openLearnButton, openNotificationsButton.
 */
public final class FollowingDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View openLearnButton;

  @NonNull
  public final View openNotificationsButton;

  private FollowingDayBinding(
      @NonNull LinearLayout rootView,
      @NonNull View openLearnButton,
      @NonNull View openNotificationsButton) {
    this.rootView = rootView;
    this.openLearnButton = openLearnButton;
    this.openNotificationsButton = openNotificationsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowingDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowingDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches this call with a null parent and no attaching, so the root gets no
    // layout parameters from a parent.
    View root = inflater.inflate(R.layout.following_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowingDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.openLearnButton;
      View openLearnButton = ViewBindings.findChildViewById(rootView, id);
      if (openLearnButton == null) {
        break missingId;
      }

      id = R.id.openNotificationsButton;
      View openNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (openNotificationsButton == null) {
        break missingId;
      }

      return new FollowingDayBinding(
          (LinearLayout) rootView,
          openLearnButton,
          openNotificationsButton);
    }
    // Reached only through a break. getResourceName turns the failed ID into its full resource
    // name in package:type/entry form, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
