/*
 * Binds the text_toolbar layout: a LinearLayout root holding a FrameLayout with id content, two
 * text views and a toolbar with id vocab_appbar. Either inflate overload builds the tree and calls
 * bind, which checks the four ids in order and throws on the first missing one. Two fields take
 * names other than their ids, which the constructor sets.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class TextToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final SelvotraTextView caption;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final Toolbar vocabAppbar;

  /**
   * The view with id hint_label arrives as desc and is kept as caption; the view with id dot is
   * kept as label. Both are the same type, so swapping them would still compile.
   */
  private TextToolbarBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull SelvotraTextView desc, @NonNull SelvotraTextView dot, @NonNull Toolbar vocabAppbar) {
    this.rootView = rootView;
    this.content = content;
    this.caption = desc;
    this.label = dot;
    this.vocabAppbar = vocabAppbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.text_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The local is named desc but looks up hint_label; if it is missing, the message reports
      // hint_label.
      id = R.id.hint_label;
      SelvotraTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.dot;
      SelvotraTextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.vocab_appbar;
      Toolbar vocabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (vocabAppbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new TextToolbarBinding((LinearLayout) rootView, content, desc, dot, vocabAppbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
