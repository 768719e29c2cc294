/*
 * Wraps an inflated card_item layout and exposes its four child views as typed final fields. Both
 * inflate overloads build the tree and pass its root to bind, which finds each child by id and
 * throws if one is absent, so any returned binding has every field set.
 */
package databinding;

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
 * Binding for card_item: a LinearLayout root with reportButton, selectedIcon, sentenceText,
 * translationText.
 */
public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View reportButton;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final SelvotraTextView sentenceText;

  @NonNull
  public final SelvotraTextView translationText;

  private CardItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull View reportButton,
      @NonNull ImageView selectedIcon,
      @NonNull SelvotraTextView sentenceText,
      @NonNull SelvotraTextView translationText) {
    this.rootView = rootView;
    this.reportButton = reportButton;
    this.selectedIcon = selectedIcon;
    this.sentenceText = sentenceText;
    this.translationText = translationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the view from parent's layout params
    // without adding it; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id at the first view not found: if
    // sentenceText is absent, the first two lookups pass, id becomes R.id.sentenceText and control
    // jumps to the throw.
    missingId: {
      id = R.id.reportButton;
      View reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.selectedIcon;
      // The result is cast to ImageView, so a view with this id of another class throws
      // ClassCastException here.
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.sentenceText;
      SelvotraTextView sentenceText = ViewBindings.findChildViewById(rootView, id);
      if (sentenceText == null) {
        break missingId;
      }

      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      return new CardItemBinding(
          (LinearLayout) rootView,
          reportButton,
          selectedIcon,
          sentenceText,
          translationText);
    }
    // Looks up the full resource name of that id so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
