/*
 * Gives typed access to the change_email layout, whose root must hold eight children: two error
 * views, email and password inputs, a password info view, a LinearLayout named passwordLayout, a
 * save button and a show-password image. inflate builds the tree and passes it to bind, which
 * looks the children up one by one and wraps them with the root. The first child not found stops
 * the lookups and makes bind throw with its resource name, so a returned object has every field
 * set.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;

import io.selvotra.android.R;

/**
 * Binding for change_email: a LinearLayout root with authenticationError, emailInUseError,
 * emailInput, passwordInfo, passwordInput, passwordLayout, saveButton, showPasswordButton.
 */
public final class ChangeEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View authenticationError;

  @NonNull
  public final View emailInUseError;

  @NonNull
  public final SelvotraEditText emailInput;

  @NonNull
  public final View passwordInfo;

  @NonNull
  public final SelvotraEditText passwordInput;

  /**
   * Typed as LinearLayout, so the layout must use that class or a subclass for this id, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final View saveButton;

  @NonNull
  public final ImageView showPasswordButton;

  /**
   * Receives the root and eight children from bind, in the same order as the lookups there.
   */
  private ChangeEmailBinding(
      @NonNull LinearLayout rootView,
      @NonNull View authenticationError,
      @NonNull View emailInUseError,
      @NonNull SelvotraEditText emailInput,
      @NonNull View passwordInfo,
      @NonNull SelvotraEditText passwordInput,
      @NonNull LinearLayout passwordLayout,
      @NonNull View saveButton,
      @NonNull ImageView showPasswordButton) {
    this.rootView = rootView;
    this.authenticationError = authenticationError;
    this.emailInUseError = emailInUseError;
    this.emailInput = emailInput;
    this.passwordInfo = passwordInfo;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.saveButton = saveButton;
    this.showPasswordButton = showPasswordButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply the root's layout params; adding it is
    // left to the flag below.
    View root = inflater.inflate(R.layout.change_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEmailBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so a break leaves id naming the child that failed;
    // with the error views and inputs all missing, the message names authenticationError, the
    // first tried.
    missingId: {
      id = R.id.authenticationError;
      View authenticationError = ViewBindings.findChildViewById(rootView, id);
      if (authenticationError == null) {
        break missingId;
      }

      id = R.id.emailInUseError;
      View emailInUseError = ViewBindings.findChildViewById(rootView, id);
      if (emailInUseError == null) {
        break missingId;
      }

      id = R.id.emailInput;
      SelvotraEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.passwordInfo;
      View passwordInfo = ViewBindings.findChildViewById(rootView, id);
      if (passwordInfo == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      SelvotraEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      View saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.showPasswordButton;
      ImageView showPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (showPasswordButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new ChangeEmailBinding(
          (LinearLayout) rootView,
          authenticationError,
          emailInUseError,
          emailInput,
          passwordInfo,
          passwordInput,
          passwordLayout,
          saveButton,
          showPasswordButton);
    }
    // Only reached by a break; getResourceName turns the int id into its package:type/name text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
