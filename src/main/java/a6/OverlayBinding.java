/*
 * Holds typed references to the seventeen child views of the overlay layout plus its FrameLayout
 * root, so callers reach them without repeated id lookups. Every inflate variant funnels into the
 * three-argument one, which inflates without attaching, adds the root to the parent when asked,
 * then hands it to bind. bind looks up each required id in a fixed order and either builds the
 * binding from all of them or throws, naming the first id it could not find. All fields are final
 * once the binding is built.
 */
package a6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.view.LearnOnboardingOverlayScrimView;

import io.selvotra.android.R;

/**
 * Binding for overlay: a FrameLayout root with hintContainer, hintMenuButton, hintRevealButton,
 * hintText, keyHole, menuPopupBackground, menuPopupCloseButton, menuPopupContainer, messageBody,
 * messageContainer, messagePrimaryButton, messageSecondaryButton, messageTitle, popupBody,
 * popupButton, popupContainer, popupTitle.
 */
public final class OverlayBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which ViewBinding requires; it is typed FrameLayout
   * because bind casts the layout root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout hintContainer;

  @NonNull
  public final View hintMenuButton;

  @NonNull
  public final View hintRevealButton;

  @NonNull
  public final SelvotraTextView hintText;

  @NonNull
  public final LearnOnboardingOverlayScrimView keyHole;

  @NonNull
  public final View menuPopupBackground;

  @NonNull
  public final View menuPopupCloseButton;

  @NonNull
  public final LinearLayout menuPopupContainer;

  @NonNull
  public final SelvotraTextView messageBody;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final SelvotraTextView messagePrimaryButton;

  @NonNull
  public final SelvotraTextView messageSecondaryButton;

  @NonNull
  public final SelvotraTextView messageTitle;

  @NonNull
  public final SelvotraTextView popupBody;

  @NonNull
  public final SelvotraTextView popupButton;

  @NonNull
  public final LinearLayout popupContainer;

  @NonNull
  public final SelvotraTextView popupTitle;

  /**
   * Private so instances come only from bind, which has already null-checked every view; the
   * constructor stores its arguments without checks of its own.
   */
  private OverlayBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout hintContainer,
      @NonNull View hintMenuButton,
      @NonNull View hintRevealButton,
      @NonNull SelvotraTextView hintText,
      @NonNull LearnOnboardingOverlayScrimView keyHole,
      @NonNull View menuPopupBackground,
      @NonNull View menuPopupCloseButton,
      @NonNull LinearLayout menuPopupContainer,
      @NonNull SelvotraTextView messageBody,
      @NonNull LinearLayout messageContainer,
      @NonNull SelvotraTextView messagePrimaryButton,
      @NonNull SelvotraTextView messageSecondaryButton,
      @NonNull SelvotraTextView messageTitle,
      @NonNull SelvotraTextView popupBody,
      @NonNull SelvotraTextView popupButton,
      @NonNull LinearLayout popupContainer,
      @NonNull SelvotraTextView popupTitle) {
    this.rootView = rootView;
    this.hintContainer = hintContainer;
    this.hintMenuButton = hintMenuButton;
    this.hintRevealButton = hintRevealButton;
    this.hintText = hintText;
    this.keyHole = keyHole;
    this.menuPopupBackground = menuPopupBackground;
    this.menuPopupCloseButton = menuPopupCloseButton;
    this.menuPopupContainer = menuPopupContainer;
    this.messageBody = messageBody;
    this.messageContainer = messageContainer;
    this.messagePrimaryButton = messagePrimaryButton;
    this.messageSecondaryButton = messageSecondaryButton;
    this.messageTitle = messageTitle;
    this.popupBody = popupBody;
    this.popupButton = popupButton;
    this.popupContainer = popupContainer;
    this.popupTitle = popupTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that was passed to bind, narrowed to FrameLayout.
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not resolved against any
    // parent, and the caller has to add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Always attaches, so the parent given here must be non-null: the three-argument form calls
    // parent.addView on it.
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the root gets layout params generated by that parent, but always
    // with attach false. When LayoutInflater attaches on its own it returns the parent instead of
    // the layout root, so attaching is left to addView below and bind still receives the root.
    View root = inflater.inflate(R.layout.overlay, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Labeled block: a missing view breaks out to the error path after the block and skips the
    // constructor, so all seventeen lookups must succeed to reach the return.
    missingId: {
      id = R.id.hintContainer;
      // findChildViewById searches the root's children for the id. Its generic result is cast to
      // the declared type at this assignment, so a view with this id but another class throws
      // ClassCastException here rather than breaking out.
      LinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hintMenuButton;
      View hintMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (hintMenuButton == null) {
        break missingId;
      }

      id = R.id.hintRevealButton;
      View hintRevealButton = ViewBindings.findChildViewById(rootView, id);
      if (hintRevealButton == null) {
        break missingId;
      }

      id = R.id.hintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.keyHole;
      LearnOnboardingOverlayScrimView keyHole = ViewBindings.findChildViewById(rootView, id);
      if (keyHole == null) {
        break missingId;
      }

      id = R.id.menuPopupBackground;
      View menuPopupBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuPopupBackground == null) {
        break missingId;
      }

      id = R.id.menuPopupCloseButton;
      View menuPopupCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (menuPopupCloseButton == null) {
        break missingId;
      }

      id = R.id.menuPopupContainer;
      LinearLayout menuPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuPopupContainer == null) {
        break missingId;
      }

      id = R.id.messageBody;
      SelvotraTextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.messagePrimaryButton;
      SelvotraTextView messagePrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (messagePrimaryButton == null) {
        break missingId;
      }

      id = R.id.messageSecondaryButton;
      SelvotraTextView messageSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (messageSecondaryButton == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      SelvotraTextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.popupBody;
      SelvotraTextView popupBody = ViewBindings.findChildViewById(rootView, id);
      if (popupBody == null) {
        break missingId;
      }

      id = R.id.popupButton;
      SelvotraTextView popupButton = ViewBindings.findChildViewById(rootView, id);
      if (popupButton == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      LinearLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.popupTitle;
      SelvotraTextView popupTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupTitle == null) {
        break missingId;
      }

      // The root itself is never looked up, only cast: a layout root that is not a FrameLayout
      // throws ClassCastException at this point.
      return new OverlayBinding(
          (FrameLayout) rootView,
          hintContainer,
          hintMenuButton,
          hintRevealButton,
          hintText,
          keyHole,
          menuPopupBackground,
          menuPopupCloseButton,
          menuPopupContainer,
          messageBody,
          messageContainer,
          messagePrimaryButton,
          messageSecondaryButton,
          messageTitle,
          popupBody,
          popupButton,
          popupContainer,
          popupTitle);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even when later ids are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
