/*
 * Binds the recycler_list layout, a FrameLayout root holding a RecyclerView with id vocab_list.
 * inflate builds the tree and passes the root to bind, which finds the list and keeps both views,
 * or throws naming the missing id.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.R;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView vocabList;

  private RecyclerListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView vocabList) {
    this.rootView = rootView;
    this.vocabList = vocabList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only to give the root layout params; when attachToParent is true, parent must
    // be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.vocab_list;
      RecyclerView vocabList = ViewBindings.findChildViewById(rootView, id);
      if (vocabList == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout fails this cast with ClassCastException.
      return new RecyclerListBinding((FrameLayout) rootView, vocabList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
