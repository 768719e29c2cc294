/*
 * Binds the card layout's FrameLayout root and four child views into one object whose public final
 * fields point at them. inflate builds the view tree from LayoutIds.cardText and hands it to bind.
 * bind looks up each child by id in a fixed order. It either returns a filled binding or throws,
 * naming the first id it could not find. Callers then read the fields or getRoot, and no view is
 * looked up again after construction.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;

public final class CardTextBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView icon;

  @NonNull public final SelvotraTextView titleText;

  @NonNull public final SelvotraTextView subtitleText;

  @NonNull public final SelvotraTextView valueText;

  /**
   * Private, so bind is the only way to get an instance, and every field is set from a lookup that
   * already passed its null check.
   */
  private CardTextBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull SelvotraTextView titleText, @NonNull SelvotraTextView subtitleText,
      @NonNull SelvotraTextView valueText) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout params, then adds the view
   * itself when asked. With attachToParent true, parent must be non-null or addView throws.
   */
  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.cardText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // titleText is filled from the view with id ViewIds.value3. That view must be a
      // SelvotraTextView or a subclass, or the assignment throws ClassCastException.
      id = ViewIds.value3;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detailsText;
      SelvotraTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a FrameLayout; any other root class throws
      // ClassCastException here even when every child was found.
      return new CardTextBinding((FrameLayout) rootView, icon, titleText, subtitleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
