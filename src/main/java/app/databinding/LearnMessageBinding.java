/*
 * Binds learn_message, a LinearLayout holding an OnBoardingContainer and a TooltipView, to two
 * typed fields. inflate builds the tree, then bind finds onBoarding and then tooltip by ID and
 * throws on the first one that is absent.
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

import io.selvotra.android.base.view.TooltipView;
import io.selvotra.android.learn.view.OnBoardingContainer;

import io.selvotra.android.R;

/**
 * Binding for learn_message: a LinearLayout root with onBoarding, tooltip.
 */
public final class LearnMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OnBoardingContainer onBoarding;

  @NonNull
  public final TooltipView tooltip;

  private LearnMessageBinding(
      @NonNull LinearLayout rootView,
      @NonNull OnBoardingContainer onBoarding,
      @NonNull TooltipView tooltip) {
    this.rootView = rootView;
    this.onBoarding = onBoarding;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the overload with a parent argument can pass a parent here. The one-argument form
    // passes null, so its result has no parent and no parent-derived layout parameters.
    View root = inflater.inflate(R.layout.learn_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.onBoarding;
      OnBoardingContainer onBoarding = ViewBindings.findChildViewById(rootView, id);
      if (onBoarding == null) {
        break missingId;
      }

      id = R.id.tooltip;
      TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      // Returned only when both lookups succeeded. The cast to LinearLayout relies on the inflated
      // root being that type.
      return new LearnMessageBinding((LinearLayout) rootView, onBoarding, tooltip);
    }
    // id is the last ID tried: it is R.id.tooltip if onBoarding was found but tooltip was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
