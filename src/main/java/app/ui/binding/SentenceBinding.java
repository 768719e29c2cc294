/*
 * Gives typed access to the sentence layout, whose root must hold a continue button, a
 * RecyclerView and a custom text view. inflate builds the tree, optionally attaches it, and passes
 * it to bind; bind looks up the three children in order and wraps them with the root. A missing
 * child makes bind throw with its resource name instead of returning.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for sentence: a LinearLayout root with continueButton, recyclerView, sentence.
 */
public final class SentenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View, so callers get only View methods, such as setting a click listener,
   * without a cast.
   */
  @NonNull
  public final View continueButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SelvotraTextView sentence;

  private SentenceBinding(
      @NonNull LinearLayout rootView,
      @NonNull View continueButton,
      @NonNull RecyclerView recyclerView,
      @NonNull SelvotraTextView sentence) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.recyclerView = recyclerView;
    this.sentence = sentence;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SentenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.sentence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, continueButton first, so with several children missing the error
    // names the earliest one.
    missingId: {
      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sentence;
      SelvotraTextView sentence = ViewBindings.findChildViewById(rootView, id);
      if (sentence == null) {
        break missingId;
      }

      // The cast to LinearLayout throws if the layout's root is some other type.
      return new SentenceBinding((LinearLayout) rootView, continueButton, recyclerView, sentence);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
