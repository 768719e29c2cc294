/*
 * Gives typed access to the total_words layout's close button and word count text, under a
 * LinearLayout root. inflate produces the tree and bind resolves both children, throwing on the
 * first that is missing. The binding holds final references fixed when it is built.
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

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for total_words: a LinearLayout root with closeButton, wordCount.
 */
public final class TotalWordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View closeButton;

  @NonNull
  public final SelvotraTextView wordCount;

  private TotalWordsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View closeButton,
      @NonNull SelvotraTextView wordCount) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.wordCount = wordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without adding it. The
    // separate addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.total_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TotalWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.wordCount;
      SelvotraTextView wordCount = ViewBindings.findChildViewById(rootView, id);
      if (wordCount == null) {
        break missingId;
      }

      // Built only after both lookups succeed. If closeButton is absent, id still holds
      // R.id.closeButton and wordCount is never looked up.
      return new TotalWordsBinding((LinearLayout) rootView, closeButton, wordCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
