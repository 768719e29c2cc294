/*
 * Binds the text_header layout: a LinearLayout root with five text views and a toolbar with id
 * vocab_appbar. Either inflate overload builds the tree and calls bind, which checks the six ids
 * in order and throws on the first missing one. The constructor stores the views under field names
 * that do not match their ids, so the mapping from ids to fields lives there.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class TextHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView detail;

  @NonNull
  public final SelvotraTextView hint;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final SelvotraTextView footer;

  @NonNull
  public final Toolbar vocabAppbar;

  /**
   * Stored under other names: desc becomes detail, hint_label hint, phonetic title, speed
   * subtitle, and switch_view footer. All five share one type, so swapped arguments still compile,
   * and the order in bind's call must match this list.
   */
  private TextHeaderBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView desc,
      @NonNull SelvotraTextView hintLabel, @NonNull SelvotraTextView phonetic,
      @NonNull SelvotraTextView speed, @NonNull SelvotraTextView switchView,
      @NonNull Toolbar vocabAppbar) {
    this.rootView = rootView;
    this.detail = desc;
    this.hint = hintLabel;
    this.title = phonetic;
    this.subtitle = speed;
    this.footer = switchView;
    this.vocabAppbar = vocabAppbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params come from a parent and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.text_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // For example, if desc and hint_label exist but phonetic does not, id holds R.id.phonetic at
    // the break and the exception names it.
    missingId: {
      id = R.id.desc;
      SelvotraTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.hint_label;
      SelvotraTextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.phonetic;
      SelvotraTextView phonetic = ViewBindings.findChildViewById(rootView, id);
      if (phonetic == null) {
        break missingId;
      }

      id = R.id.speed;
      SelvotraTextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.switch_view;
      SelvotraTextView switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.vocab_appbar;
      Toolbar vocabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (vocabAppbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and otherwise throws ClassCastException.
      return new TextHeaderBinding((LinearLayout) rootView, desc, hintLabel, phonetic, speed,
          switchView, vocabAppbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
