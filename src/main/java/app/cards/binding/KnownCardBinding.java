/*
 * Binds known_card. inflate builds the tree and passes its root to bind, which looks up
 * statusIcon, translationText and wordText among the root's descendants. It returns a binding
 * holding them together with the root. A missing child stops binding with a NullPointerException
 * naming it, and nothing is shared between instances.
 */
package app.cards.binding;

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
 * Binding for known_card: a LinearLayout root with statusIcon, translationText, wordText.
 */
public final class KnownCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final SelvotraTextView translationText;

  @NonNull
  public final SelvotraTextView wordText;

  private KnownCardBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView statusIcon,
      @NonNull SelvotraTextView translationText,
      @NonNull SelvotraTextView wordText) {
    this.rootView = rootView;
    this.statusIcon = statusIcon;
    this.translationText = translationText;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnownCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false and adds the root manually, so the returned root is the layout's
   * own LinearLayout rather than parent. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static KnownCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.known_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnownCardBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup just tried. After a break it is the first of
    // statusIcon, translationText and wordText that was not found.
    missingId: {
      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      id = R.id.wordText;
      SelvotraTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      // The root cast comes after the child checks, so a missing child is reported before a wrong
      // root type.
      return new KnownCardBinding((LinearLayout) rootView, statusIcon, translationText, wordText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
