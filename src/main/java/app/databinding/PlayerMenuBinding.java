/*
 * Gives typed access to the fifteen child views of the player_menu layout plus its LinearLayout
 * root. Instances are built only by bind; both inflate overloads create the view tree and then
 * call bind on it. bind checks the children one by one against the tree and throws on the first
 * required id it cannot find, so a returned binding always holds every view. All fields are final
 * and are fixed at construction, tying the binding to a single inflated tree.
 */
package app.databinding;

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

import io.selvotra.android.R;

/**
 * Binding for player_menu: a LinearLayout root with actionsContainer, backButton, closeButton,
 * favouriteButton, favouriteIcon, favouriteLabel, feedbackButton, forwardButton, keyboardButton,
 * languageTipsButton, muteButton, overlay, reportButton, settingsButton, shareButton.
 */
public final class PlayerMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot with the narrower LinearLayout type. The value comes from the cast of the
   * view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsContainer;

  /**
   * Declared as plain View, so the layout may put any view type under this id without bind's
   * assignment failing a cast. The same applies to the other button fields and overlay.
   */
  @NonNull
  public final View backButton;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View favouriteButton;

  /**
   * Typed more narrowly than the button fields. The assignment in bind casts the found view to
   * ImageView, so a different view type under this id throws ClassCastException.
   */
  @NonNull
  public final ImageView favouriteIcon;

  @NonNull
  public final SelvotraTextView favouriteLabel;

  @NonNull
  public final View feedbackButton;

  @NonNull
  public final View forwardButton;

  @NonNull
  public final View keyboardButton;

  @NonNull
  public final View languageTipsButton;

  @NonNull
  public final View muteButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final View reportButton;

  @NonNull
  public final View settingsButton;

  @NonNull
  public final View shareButton;

  private PlayerMenuBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsContainer,
      @NonNull View backButton,
      @NonNull View closeButton,
      @NonNull View favouriteButton,
      @NonNull ImageView favouriteIcon,
      @NonNull SelvotraTextView favouriteLabel,
      @NonNull View feedbackButton,
      @NonNull View forwardButton,
      @NonNull View keyboardButton,
      @NonNull View languageTipsButton,
      @NonNull View muteButton,
      @NonNull View overlay,
      @NonNull View reportButton,
      @NonNull View settingsButton,
      @NonNull View shareButton) {
    // Stores each reference as given. The constructor is private, so every instance comes from
    // bind with all fifteen views already found.
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.favouriteButton = favouriteButton;
    this.favouriteIcon = favouriteIcon;
    this.favouriteLabel = favouriteLabel;
    this.feedbackButton = feedbackButton;
    this.forwardButton = forwardButton;
    this.keyboardButton = keyboardButton;
    this.languageTipsButton = languageTipsButton;
    this.muteButton = muteButton;
    this.overlay = overlay;
    this.reportButton = reportButton;
    this.settingsButton = settingsButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view. addView then attaches it only on request, which requires parent to be
    // non-null in that case.
    View root = inflater.inflate(R.layout.player_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it holding the first missing id. For
    // example, if backButton exists but closeButton does not, the break comes right after id
    // became R.id.closeButton. The message then names closeButton even if later ids are missing as
    // well.
    missingId: {
      id = R.id.actionsContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.favouriteButton;
      View favouriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favouriteButton == null) {
        break missingId;
      }

      id = R.id.favouriteIcon;
      ImageView favouriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouriteIcon == null) {
        break missingId;
      }

      id = R.id.favouriteLabel;
      SelvotraTextView favouriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favouriteLabel == null) {
        break missingId;
      }

      id = R.id.feedbackButton;
      View feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      View forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.keyboardButton;
      View keyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.languageTipsButton;
      View languageTipsButton = ViewBindings.findChildViewById(rootView, id);
      if (languageTipsButton == null) {
        break missingId;
      }

      id = R.id.muteButton;
      View muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.reportButton;
      View reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      View settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast throws ClassCastException if the
      // view given to bind is not a LinearLayout.
      return new PlayerMenuBinding(
          (LinearLayout) rootView,
          actionsContainer,
          backButton,
          closeButton,
          favouriteButton,
          favouriteIcon,
          favouriteLabel,
          feedbackButton,
          forwardButton,
          keyboardButton,
          languageTipsButton,
          muteButton,
          overlay,
          reportButton,
          settingsButton,
          shareButton);
    }
    // getResourceName converts the numeric id into its full package:type/entry name for the
    // message. The absence is signalled as NullPointerException because every field is non-null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
