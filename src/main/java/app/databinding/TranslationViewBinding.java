/*
 * Gives typed access to the translation_view layout's hint text, editable input and item view
 * under a LinearLayout root. inflate produces the tree and hands it to bind. bind finds each child
 * in turn and builds the binding, or throws naming the first id that is not present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for translation_view: a LinearLayout root with hint, input, itemView.
 */
public final class TranslationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView hint;

  /**
   * The only editable view in this binding. The assignment in bind casts to SelvotraEditText, so a
   * different type under the input id throws ClassCastException.
   */
  @NonNull
  public final SelvotraEditText input;

  @NonNull
  public final View itemView;

  private TranslationViewBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView hint,
      @NonNull SelvotraEditText input,
      @NonNull View itemView) {
    this.rootView = rootView;
    this.hint = hint;
    this.input = input;
    this.itemView = itemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params but is not given the view here. Attaching is done below
    // only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.translation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslationViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup just attempted. If hint exists but input does not, the break
    // leaves R.id.input for the error, and itemView is never searched.
    missingId: {
      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.input;
      SelvotraEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.itemView;
      View itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      return new TranslationViewBinding((LinearLayout) rootView, hint, input, itemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
