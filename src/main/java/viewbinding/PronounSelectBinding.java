/*
 * Gives typed access to the pronoun_select layout's confirm button and recycler view, so callers
 * do not repeat lookups. Both inflate overloads end in bind. bind looks up each required child and
 * fails on the first one that is missing. Only after every lookup succeeds does it call the
 * private constructor, so each instance holds non-null views from one inflated tree.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for pronoun_select: a LinearLayout root with confirmButton, recyclerView.
 */
public final class PronounSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final RecyclerView recyclerView;

  private PronounSelectBinding(
      @NonNull LinearLayout rootView,
      @NonNull View confirmButton,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PronounSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PronounSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attachToRoot stays false so that inflate returns
    // the layout's own root for bind. Attaching is then done by hand, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.pronoun_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PronounSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      // findChildViewById searches below rootView and never matches rootView itself.
      id = R.id.confirmButton;
      View confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PronounSelectBinding((LinearLayout) rootView, confirmButton, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
