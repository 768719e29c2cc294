/*
 * Binds the paragraph_item layout, a linear root with one text view, and gives callers both as
 * final fields. Each inflate path builds the tree and passes it to bind, which fetches the text
 * view by id and throws if it cannot find it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for paragraph_item: a LinearLayout root with text.
 */
public final class ParagraphItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView text;

  private ParagraphItemBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParagraphItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParagraphItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not left to the inflater: parent only shapes the layout params, and the addView
    // call below performs the attach. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.paragraph_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParagraphItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ParagraphItemBinding((LinearLayout) rootView, text);
    }
    // Turns R.id.text into its resource name for the message of the exception thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
