/*
 * Gives typed access to the zenbenor_tenses layout's select-all and start buttons and its list.
 * inflate builds the tree and bind looks up the three children in order, stopping at the first one
 * absent. bind turns that ID into a resource name for the exception message. A returned binding
 * always has all three views.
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
 * Binding for zenbenor_tenses: a LinearLayout root with btnSelectAll, btnStart, list.
 */
public final class ZenbenorTensesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View btnSelectAll;

  @NonNull
  public final View btnStart;

  @NonNull
  public final RecyclerView list;

  private ZenbenorTensesBinding(
      @NonNull LinearLayout rootView,
      @NonNull View btnSelectAll,
      @NonNull View btnStart,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.btnSelectAll = btnSelectAll;
    this.btnStart = btnStart;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZenbenorTensesBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives no parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZenbenorTensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zenbenor_tenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZenbenorTensesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btnSelectAll and btnStart are typed only as View, so any view class with these IDs is
      // accepted; list must be a RecyclerView.
      id = R.id.btnSelectAll;
      View btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnStart;
      View btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ZenbenorTensesBinding((LinearLayout) rootView, btnSelectAll, btnStart, list);
    }
    // id holds whichever of the three lookups failed, because each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
