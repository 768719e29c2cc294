/*
 * Wraps the create_account_with_email layout and resolves its five child views once, so callers
 * use fields instead of lookups. Both inflate overloads end in bind, which checks each id in turn
 * and throws if one is absent. A binding object therefore always holds non-null views.
 */
package app.shared.modules.registration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.shared.modules.registration.R;

/**
 * Binding for create_account_with_email: a LinearLayout root with the e-mail and password inputs,
 * the e-mail's check icon, the password hint and the create button, all required.
 */
public final class CreateAccountWithEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final View emailValidIcon;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final View passwordHint;

  @NonNull
  public final View createAccountButton;

  private CreateAccountWithEmailBinding(@NonNull LinearLayout rootView, @NonNull EditText emailInput,
      @NonNull View emailValidIcon, @NonNull EditText passwordInput, @NonNull View passwordHint,
      @NonNull View createAccountButton) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.emailValidIcon = emailValidIcon;
    this.passwordInput = passwordInput;
    this.passwordHint = passwordHint;
    this.createAccountButton = createAccountButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountWithEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountWithEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root itself and not the parent; the parent still supplies layout params. With a null parent,
    // as in the one-argument overload, the root's own layout_ attributes are dropped.
    View root = inflater.inflate(R.layout.create_account_with_email, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountWithEmailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The labeled block lets each failed lookup leave via break while id still names the view that
    // was missing. For example, a layout without passwordHint leaves id equal to
    // R.id.passwordHint.
    missingId: {
      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailValidIcon;
      View emailValidIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailValidIcon == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordHint;
      View passwordHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      View createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new CreateAccountWithEmailBinding((LinearLayout) rootView, emailInput, emailValidIcon,
          passwordInput, passwordHint, createAccountButton);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
