/*
 * Holds the root LinearLayout of popup_conjugation together with sixteen child views found under
 * it, typed as plain View, LinearLayout or ImageView. inflate builds the layout and passes the
 * root to bind. bind looks the children up one at a time and either returns a binding with every
 * field set or throws, naming the first view it could not find. Callers reach the root through
 * getRoot and the children through the public final fields.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for popup_conjugation: a LinearLayout root with closeButton, container, erButton,
 * erVerbsIcon, extrasDivider, extrasFooter, extrasHeader, irButton, irVerbsIcon, irregularButton,
 * irregularIcon, reButton, reVerbsIcon, regularButton, regularIcon, specialGroup.
 */
public final class PopupConjugationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View erButton;

  @NonNull
  public final ImageView erVerbsIcon;

  @NonNull
  public final View extrasDivider;

  @NonNull
  public final View extrasFooter;

  @NonNull
  public final View extrasHeader;

  @NonNull
  public final View irButton;

  @NonNull
  public final ImageView irVerbsIcon;

  @NonNull
  public final View irregularButton;

  @NonNull
  public final ImageView irregularIcon;

  @NonNull
  public final View reButton;

  @NonNull
  public final ImageView reVerbsIcon;

  @NonNull
  public final View regularButton;

  @NonNull
  public final ImageView regularIcon;

  @NonNull
  public final View specialGroup;

  /**
   * Private, so a binding comes only from bind, after each of the sixteen lookups has succeeded.
   */
  private PopupConjugationBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull LinearLayout container,
      @NonNull View erButton,
      @NonNull ImageView erVerbsIcon,
      @NonNull View extrasDivider,
      @NonNull View extrasFooter,
      @NonNull View extrasHeader,
      @NonNull View irButton,
      @NonNull ImageView irVerbsIcon,
      @NonNull View irregularButton,
      @NonNull ImageView irregularIcon,
      @NonNull View reButton,
      @NonNull ImageView reVerbsIcon,
      @NonNull View regularButton,
      @NonNull ImageView regularIcon,
      @NonNull View specialGroup) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.container = container;
    this.erButton = erButton;
    this.erVerbsIcon = erVerbsIcon;
    this.extrasDivider = extrasDivider;
    this.extrasFooter = extrasFooter;
    this.extrasHeader = extrasHeader;
    this.irButton = irButton;
    this.irVerbsIcon = irVerbsIcon;
    this.irregularButton = irregularButton;
    this.irregularIcon = irregularIcon;
    this.reButton = reButton;
    this.reVerbsIcon = reVerbsIcon;
    this.regularButton = regularButton;
    this.regularIcon = regularIcon;
    this.specialGroup = specialGroup;
  }

  /**
   * Returns the same LinearLayout that bind received, typed more narrowly than ViewBinding's View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; the caller places the returned root
   * itself.
   */
  @NonNull
  public static PopupConjugationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupConjugationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. The parent is used only to make the
    // root's layout params, inflate then returns the root itself, and the root is added by hand
    // below only when attachToParent is set.
    View root = inflater.inflate(R.layout.popup_conjugation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupConjugationBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. When a lookup finds nothing and breaks out
    // of the labelled block, id still names that view for the message below.
    int id;
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches the views below rootView. The lookups run in the order the
      // fields are declared, and the first missing view ends the search.
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container;
      // A view of another type under this id fails here with ClassCastException, not with the
      // missing-view exception. The same holds for each ImageView below.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.erButton;
      View erButton = ViewBindings.findChildViewById(rootView, id);
      if (erButton == null) {
        break missingId;
      }

      id = R.id.erVerbsIcon;
      ImageView erVerbsIcon = ViewBindings.findChildViewById(rootView, id);
      if (erVerbsIcon == null) {
        break missingId;
      }

      id = R.id.extrasDivider;
      View extrasDivider = ViewBindings.findChildViewById(rootView, id);
      if (extrasDivider == null) {
        break missingId;
      }

      id = R.id.extrasFooter;
      View extrasFooter = ViewBindings.findChildViewById(rootView, id);
      if (extrasFooter == null) {
        break missingId;
      }

      id = R.id.extrasHeader;
      View extrasHeader = ViewBindings.findChildViewById(rootView, id);
      if (extrasHeader == null) {
        break missingId;
      }

      id = R.id.irButton;
      View irButton = ViewBindings.findChildViewById(rootView, id);
      if (irButton == null) {
        break missingId;
      }

      id = R.id.irVerbsIcon;
      ImageView irVerbsIcon = ViewBindings.findChildViewById(rootView, id);
      if (irVerbsIcon == null) {
        break missingId;
      }

      id = R.id.irregularButton;
      View irregularButton = ViewBindings.findChildViewById(rootView, id);
      if (irregularButton == null) {
        break missingId;
      }

      id = R.id.irregularIcon;
      ImageView irregularIcon = ViewBindings.findChildViewById(rootView, id);
      if (irregularIcon == null) {
        break missingId;
      }

      id = R.id.reButton;
      View reButton = ViewBindings.findChildViewById(rootView, id);
      if (reButton == null) {
        break missingId;
      }

      id = R.id.reVerbsIcon;
      ImageView reVerbsIcon = ViewBindings.findChildViewById(rootView, id);
      if (reVerbsIcon == null) {
        break missingId;
      }

      id = R.id.regularButton;
      View regularButton = ViewBindings.findChildViewById(rootView, id);
      if (regularButton == null) {
        break missingId;
      }

      id = R.id.regularIcon;
      ImageView regularIcon = ViewBindings.findChildViewById(rootView, id);
      if (regularIcon == null) {
        break missingId;
      }

      // specialGroup is the last lookup, so its absence is reported only when all fifteen earlier
      // views were found.
      id = R.id.specialGroup;
      View specialGroup = ViewBindings.findChildViewById(rootView, id);
      if (specialGroup == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned a view. The root must itself be a
      // LinearLayout, or the cast throws.
      return new PopupConjugationBinding(
          (LinearLayout) rootView,
          closeButton,
          container,
          erButton,
          erVerbsIcon,
          extrasDivider,
          extrasFooter,
          extrasHeader,
          irButton,
          irVerbsIcon,
          irregularButton,
          irregularIcon,
          reButton,
          reVerbsIcon,
          regularButton,
          regularIcon,
          specialGroup);
    }
    // getResourceName gives the full package:type/name form. If erButton were the first absent
    // view, the message would end with id/erButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
