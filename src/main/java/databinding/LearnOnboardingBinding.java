/*
 * Holds typed references to the root frame of the learn_onboarding layout and to eight views
 * inside it, all found once when the binding is built. Both inflate methods funnel into bind. bind
 * looks each view up by its id in a fixed order and either returns a fully filled, immutable
 * binding or throws, naming the first id it could not find. Fields are final and public, so
 * callers read views directly and never see a partially built binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.view.LearnOnboardingOverlayView;

import io.selvotra.android.R;

/**
 * Binding for learn_onboarding: a FrameLayout root with actionsLayout, audioButton, cardStatusView,
 * cardSwitcher, closeButton, enterButton, overlay, revealButton.
 */
public final class LearnOnboardingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ImageView audioButton;

  @NonNull
  public final SelvotraTextView cardStatusView;

  @NonNull
  public final ViewSwitcher cardSwitcher;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View enterButton;

  @NonNull
  public final LearnOnboardingOverlayView overlay;

  @NonNull
  public final View revealButton;

  private LearnOnboardingBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout actionsLayout,
      @NonNull ImageView audioButton,
      @NonNull SelvotraTextView cardStatusView,
      @NonNull ViewSwitcher cardSwitcher,
      @NonNull ImageView closeButton,
      @NonNull View enterButton,
      @NonNull LearnOnboardingOverlayView overlay,
      @NonNull View revealButton) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.audioButton = audioButton;
    this.cardStatusView = cardStatusView;
    this.cardSwitcher = cardSwitcher;
    this.closeButton = closeButton;
    this.enterButton = enterButton;
    this.overlay = overlay;
    this.revealButton = revealButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater size the root's layout params
    // for that parent. The caller's attachToParent choice is applied afterwards by addView.
    View root = inflater.inflate(R.layout.learn_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnOnboardingBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was missing.
    int id;
    missingId: {
      // Views are checked in this order. If, say, actionsLayout and audioButton are found but
      // cardStatusView is not, the block exits with id equal to R.id.cardStatusView and the later
      // ids are never searched.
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
      SelvotraTextView cardStatusView = ViewBindings.findChildViewById(rootView, id);
      if (cardStatusView == null) {
        break missingId;
      }

      id = R.id.cardSwitcher;
      ViewSwitcher cardSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (cardSwitcher == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.enterButton;
      View enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      LearnOnboardingOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.revealButton;
      View revealButton = ViewBindings.findChildViewById(rootView, id);
      if (revealButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast requires the layout root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new LearnOnboardingBinding(
          (FrameLayout) rootView,
          actionsLayout,
          audioButton,
          cardStatusView,
          cardSwitcher,
          closeButton,
          enterButton,
          overlay,
          revealButton);
    }
    // The numeric id is turned into its resource name so the exception message shows a named id
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
