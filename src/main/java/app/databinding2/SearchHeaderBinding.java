/*
 * Binds the search_header layout: a LinearLayout root with one plain edit field, two auto-complete
 * edit fields, two text views, three image views and a toolbar. Either inflate overload builds the
 * tree and calls bind, which checks the nine ids in a fixed order and throws on the first missing
 * one. The constructor then copies the found views into fields whose names differ from the ids, so
 * the link between layout ids and fields is set only there.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraAutoCompleteEditText;
import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class SearchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraEditText emailInput;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView titleText;

  @NonNull
  public final SelvotraTextView subtitleText;

  @NonNull
  public final SelvotraAutoCompleteEditText targetInput;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final SelvotraAutoCompleteEditText sourceInput;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final Toolbar vocabAppbar;

  /**
   * Parameters follow the layout ids and are stored under other names: button becomes emailInput,
   * flag (id flag_icon) icon, header titleText, hint subtitleText, text targetInput, trigger
   * filterIcon, value sourceInput, and value_trigger searchIcon. Parameters of the same type, such
   * as text and value, would still compile if swapped, so reordering must keep this mapping.
   */
  private SearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull SelvotraEditText button,
      @NonNull ImageView flag, @NonNull SelvotraTextView header, @NonNull SelvotraTextView hint,
      @NonNull SelvotraAutoCompleteEditText text, @NonNull ImageView trigger,
      @NonNull SelvotraAutoCompleteEditText value, @NonNull ImageView valueTrigger,
      @NonNull Toolbar vocabAppbar) {
    this.rootView = rootView;
    this.emailInput = button;
    this.icon = flag;
    this.titleText = header;
    this.subtitleText = hint;
    this.targetInput = text;
    this.filterIcon = trigger;
    this.sourceInput = value;
    this.searchIcon = valueTrigger;
    this.vocabAppbar = vocabAppbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attachToParent true requires a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(R.layout.search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Lookups run in the order listed; if header is missing, id is R.id.header when the break
    // fires, so the message names it even though hint and later views were never checked.
    missingId: {
      id = R.id.button;
      SelvotraEditText button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.flag_icon;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.header;
      SelvotraTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.text;
      SelvotraAutoCompleteEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.trigger;
      ImageView trigger = ViewBindings.findChildViewById(rootView, id);
      if (trigger == null) {
        break missingId;
      }

      id = R.id.value;
      SelvotraAutoCompleteEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.value_trigger;
      ImageView valueTrigger = ViewBindings.findChildViewById(rootView, id);
      if (valueTrigger == null) {
        break missingId;
      }

      id = R.id.vocab_appbar;
      Toolbar vocabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (vocabAppbar == null) {
        break missingId;
      }

      // Arguments must follow the constructor order; a root that is not a LinearLayout fails the
      // cast with ClassCastException.
      return new SearchHeaderBinding((LinearLayout) rootView, button, flag, header, hint, text,
          trigger, value, valueTrigger, vocabAppbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
