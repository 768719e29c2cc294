/*
 * Binds the navigation_dialog layout, a LinearLayout root holding back, close and forward button
 * views. inflate creates the tree, and bind finds the three buttons by id. If any button is
 * absent, bind throws naming the first one it could not find. The buttons are typed as plain View,
 * so bind accepts any view class for them.
 */
package app.databinding4;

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
 * Binding for navigation_dialog: a LinearLayout root with backButton, closeButton, forwardButton.
 */
public final class NavigationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backButton;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View forwardButton;

  private NavigationDialogBinding(
      @NonNull LinearLayout rootView,
      @NonNull View backButton,
      @NonNull View closeButton,
      @NonNull View forwardButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.forwardButton = forwardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout without a parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater; addView does it when asked, and requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.navigation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so leaving the block early keeps the id of the view that
    // was missing.
    missingId: {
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

      id = R.id.forwardButton;
      View forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // Reached only after all three buttons were found; the root must be a LinearLayout for this
      // cast.
      return new NavigationDialogBinding(
          (LinearLayout) rootView,
          backButton,
          closeButton,
          forwardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
