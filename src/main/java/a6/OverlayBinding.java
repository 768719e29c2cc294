package a6;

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
 * Binding for overlay: a LinearLayout root with menuPopupBackground, menuPopupContainer,
 * messageContainer, popupContainer.
 */
public final class OverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View menuPopupBackground;

  @NonNull
  public final LinearLayout menuPopupContainer;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final LinearLayout popupContainer;

  private OverlayBinding(
      @NonNull LinearLayout rootView,
      @NonNull View menuPopupBackground,
      @NonNull LinearLayout menuPopupContainer,
      @NonNull LinearLayout messageContainer,
      @NonNull LinearLayout popupContainer) {
    this.rootView = rootView;
    this.menuPopupBackground = menuPopupBackground;
    this.menuPopupContainer = menuPopupContainer;
    this.messageContainer = messageContainer;
    this.popupContainer = popupContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menuPopupBackground;
      View menuPopupBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuPopupBackground == null) {
        break missingId;
      }

      id = R.id.menuPopupContainer;
      LinearLayout menuPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuPopupContainer == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      LinearLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      return new OverlayBinding(
          (LinearLayout) rootView,
          menuPopupBackground,
          menuPopupContainer,
          messageContainer,
          popupContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
