package databinding;

import android.widget.ViewSwitcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for learn_onboarding: a LinearLayout root with actionsLayout, audioButton,
 * cardStatusView, cardSwitcher, enterButton, revealButton.
 */
public final class LearnOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ImageView audioButton;

  @NonNull
  public final View cardStatusView;

  @NonNull
  public final ViewSwitcher cardSwitcher;

  @NonNull
  public final View enterButton;

  @NonNull
  public final View revealButton;

  private LearnOnboardingBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsLayout,
      @NonNull ImageView audioButton,
      @NonNull View cardStatusView,
      @NonNull ViewSwitcher cardSwitcher,
      @NonNull View enterButton,
      @NonNull View revealButton) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.audioButton = audioButton;
    this.cardStatusView = cardStatusView;
    this.cardSwitcher = cardSwitcher;
    this.enterButton = enterButton;
    this.revealButton = revealButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.learn_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnOnboardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionsLayout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.audioButton;
      ImageView audioButton = ViewBindings.findChildViewById(rootView, id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.cardStatusView;
      View cardStatusView = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusView == null) {
        break missingId;
      }

      id = R.id.cardSwitcher;
      ViewSwitcher cardSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (cardSwitcher == null) {
        break missingId;
      }

      id = R.id.enterButton;
      View enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.revealButton;
      View revealButton = ViewBindings.findChildViewById(rootView, id);
      if (revealButton == null) {
        break missingId;
      }

      return new LearnOnboardingBinding(
          (LinearLayout) rootView,
          actionsLayout,
          audioButton,
          cardStatusView,
          cardSwitcher,
          enterButton,
          revealButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
