/*
 * Wraps the learned-words layout: a LinearLayout root plus container, graph, toolbar, footer and
 * title views, each held in a public final field. Either inflate overload builds the view tree
 * from LayoutIds.learnedWords and passes it to bind. The one-argument form is the same as passing
 * a null parent and false. bind resolves the five children in a fixed order, so when several are
 * absent the exception names the container before the graph, the graph before the toolbar, and so
 * on.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.insights.view.LearnedWordsGraphView;

public final class LearnedWordsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout container;

  @NonNull public final LearnedWordsGraphView graph;

  @NonNull public final Toolbar toolbar;

  @NonNull public final LinearLayout footer;

  @NonNull public final SelvotraTextView title;

  private LearnedWordsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LearnedWordsGraphView graph, @NonNull Toolbar toolbar,
      @NonNull LinearLayout footer, @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.graph = graph;
    this.toolbar = toolbar;
    this.footer = footer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnedWordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnedWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.learnedWords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnedWordsBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      // id is updated before every lookup so that, on a break, it still holds the id that failed.
      // For example, a layout lacking only the footer reaches the throw with id equal to
      // ViewIds.footer.
      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.graph;
      LearnedWordsGraphView graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ViewIds.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the cast requires the layout's top
      // view to be a LinearLayout.
      return new LearnedWordsBinding((LinearLayout) rootView, container, graph, toolbar, footer,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
