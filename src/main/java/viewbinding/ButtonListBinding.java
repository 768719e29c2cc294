/*
 * Binds a RecyclerView and a ConjugationExerciseButtonView that res.Layouts.buttonList places
 * directly into a caller-supplied parent. inflate attaches the layout's views to parent and hands
 * parent to bind. bind finds both views by id and fails with the missing id's resource name if
 * either is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.zenbenor.view.ConjugationExerciseButtonView;

public final class ButtonListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConjugationExerciseButtonView button;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Constructor parameters come in lookup order, recyclerView before button, which differs from
   * the field declaration order.
   */
  private ButtonListBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView,
      @NonNull ConjugationExerciseButtonView button) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.button = button;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored; parent is what bind searches and what getRoot returns.
    inflater.inflate(res.Layouts.buttonList, parent);
    return bind(parent);
  }

  @NonNull
  public static ButtonListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // recyclerView is searched first, so when both views are absent the exception names
    // res.Ids.recyclerView.
    missingId: {
      id = res.Ids.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = res.Ids.button;
      ConjugationExerciseButtonView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new ButtonListBinding(rootView, recyclerView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
