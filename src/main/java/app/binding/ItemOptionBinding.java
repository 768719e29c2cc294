/*
 * Ties the item_option layout to eight views: six SelvotraTextView fields and two plain View
 * fields, card and checkmark. inflate builds the layout and passes its root to bind, which looks
 * up each view in the order of the fields and builds the binding only when all eight are found.
 * The first view found missing stops the lookups and is named in a NullPointerException, and
 * getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for item_option: a LinearLayout root with badgeIcon, card, checkmark, introBadge,
 * logger, monthlyPrice, oldPrice, savingBadge.
 */
public final class ItemOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView badgeIcon;

  /**
   * card is held as a plain View, so callers reach only View methods on it without a cast;
   * checkmark is held the same way.
   */
  @NonNull
  public final View card;

  @NonNull
  public final View checkmark;

  @NonNull
  public final SelvotraTextView introBadge;

  @NonNull
  public final SelvotraTextView logger;

  @NonNull
  public final SelvotraTextView monthlyPrice;

  @NonNull
  public final SelvotraTextView oldPrice;

  @NonNull
  public final SelvotraTextView savingBadge;

  private ItemOptionBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView badgeIcon,
      @NonNull View card,
      @NonNull View checkmark,
      @NonNull SelvotraTextView introBadge,
      @NonNull SelvotraTextView logger,
      @NonNull SelvotraTextView monthlyPrice,
      @NonNull SelvotraTextView oldPrice,
      @NonNull SelvotraTextView savingBadge) {
    this.rootView = rootView;
    this.badgeIcon = badgeIcon;
    this.card = card;
    this.checkmark = checkmark;
    this.introBadge = introBadge;
    this.logger = logger;
    this.monthlyPrice = monthlyPrice;
    this.oldPrice = oldPrice;
    this.savingBadge = savingBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. The root is added by hand below, and only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id left at its own id. For example, with badgeIcon, card
    // and checkmark found and introBadge absent, the message names introBadge and the last four
    // views are never looked up.
    missingId: {
      id = R.id.badgeIcon;
      SelvotraTextView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.card;
      // card and checkmark are looked up as View, so any view class under these ids is accepted.
      // The text views must be SelvotraTextView, or the assignment throws ClassCastException.
      View card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.checkmark;
      View checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.introBadge;
      SelvotraTextView introBadge = ViewBindings.findChildViewById(rootView, id);
      if (introBadge == null) {
        break missingId;
      }

      id = R.id.logger;
      SelvotraTextView logger = ViewBindings.findChildViewById(rootView, id);
      if (logger == null) {
        break missingId;
      }

      id = R.id.monthlyPrice;
      SelvotraTextView monthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPrice == null) {
        break missingId;
      }

      id = R.id.oldPrice;
      SelvotraTextView oldPrice = ViewBindings.findChildViewById(rootView, id);
      if (oldPrice == null) {
        break missingId;
      }

      id = R.id.savingBadge;
      SelvotraTextView savingBadge = ViewBindings.findChildViewById(rootView, id);
      if (savingBadge == null) {
        break missingId;
      }

      return new ItemOptionBinding(
          (LinearLayout) rootView,
          badgeIcon,
          card,
          checkmark,
          introBadge,
          logger,
          monthlyPrice,
          oldPrice,
          savingBadge);
    }
    // Only a break reaches this line; getResourceName turns the failing id into its full resource
    // name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
