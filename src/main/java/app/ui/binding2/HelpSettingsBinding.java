/*
 * Gives typed access to the help_settings layout: inflate builds the tree and passes it to bind,
 * which finds the feedback and help buttons and wraps both with the root. If either is missing,
 * bind throws naming the first one not found, so a returned object has both fields set.
 */
package app.ui.binding2;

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
 * Binding for help_settings: a LinearLayout root with feedbackButton, helpButton.
 */
public final class HelpSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View feedbackButton;

  @NonNull
  public final View helpButton;

  private HelpSettingsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View feedbackButton,
      @NonNull View helpButton) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.helpButton = helpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false gives the root the parent's layout params while leaving the add to the flag
    // below.
    View root = inflater.inflate(R.layout.help_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // feedbackButton is tried first, so with both buttons missing the error names
      // feedbackButton.
      id = R.id.feedbackButton;
      View feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      View helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new HelpSettingsBinding((LinearLayout) rootView, feedbackButton, helpButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
