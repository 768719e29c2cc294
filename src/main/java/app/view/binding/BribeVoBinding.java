/*
 * Gives typed access to the bribe_vo layout: inflate builds the tree and passes it to bind, which
 * finds the action and dismiss buttons and wraps both with the root. A missing button makes bind
 * throw with its resource name, so a returned object has both fields set.
 */
package app.view.binding;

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
 * Binding for bribe_vo: a LinearLayout root with actionButton, dismissButton.
 */
public final class BribeVoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View actionButton;

  @NonNull
  public final View dismissButton;

  private BribeVoBinding(
      @NonNull LinearLayout rootView,
      @NonNull View actionButton,
      @NonNull View dismissButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.dismissButton = dismissButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BribeVoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BribeVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent give the root its layout params; attachToParent
    // then decides whether it is added.
    View root = inflater.inflate(R.layout.bribe_vo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BribeVoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // actionButton is looked up first, so if both are absent the message names actionButton.
      id = R.id.actionButton;
      View actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      View dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      return new BribeVoBinding((LinearLayout) rootView, actionButton, dismissButton);
    }
    // Reached only by a break; getResourceName turns the stored id into its package:type/name
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
