/*
 * Binds a layout that is inflated directly into a parent, with the parent itself serving as the
 * binding's root and a single text view found under ViewIds.itemText. inflate always attaches to
 * the parent and then binds the parent, so getRoot returns the caller's ViewGroup rather than a
 * newly created view.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class TextItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SelvotraTextView inputHint;

  private TextItemBinding(@NonNull View rootView, @NonNull SelvotraTextView text) {
    this.rootView = rootView;
    // The view found under ViewIds.itemText is stored as inputHint.
    this.inputHint = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the layout is always added into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind then
    // searches parent rather than a returned root.
    inflater.inflate(app.res.LayoutIds.textItem, parent);
    return bind(parent);
  }

  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.itemText;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new TextItemBinding(rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
