/*
 * Binds the linear image-and-text layout. bind looks up the icon, title and subtitle by ID in that
 * order and throws on the first one missing; otherwise the private constructor stores them with
 * the root. The constructor also looks up a fourth view, formSpellingCloseButton, itself, and bind
 * does not check it.
 */
package app.databinding;

import io.selvotra.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Id;
import res.Layout2;

public final class LinearImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView formSpellingCloseButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView subtitle;

  private LinearImageTextBinding(@NonNull LinearLayout root, @NonNull ImageView icon,
      @NonNull SelvotraTextView title, @NonNull SelvotraTextView subtitle) {
    this.root = root;
    // This lookup uses R.id rather than the res.Id constants that bind uses, and no null check
    // follows, so the field holds the lookup's result as it is.
    this.formSpellingCloseButton = ViewBindings.findChildViewById(root, R.id.formSpellingCloseButton);
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearImageTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.linearImageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so a break leaves it on the missing view. For example, with icon
   * and title present but no Id.detailText view, the message names the detailText resource.
   */
  @NonNull
  public static LinearImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = Id.itemIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = Id.itemTitle;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Id.detailText;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new LinearImageTextBinding((LinearLayout) rootView, icon, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
