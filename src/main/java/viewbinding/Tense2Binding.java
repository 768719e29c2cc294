/*
 * Gives typed access to the tense2 layout's tense name text. Both inflate overloads finish in
 * bind, which looks up that one required child. bind throws a NullPointerException naming the ID
 * when the child is absent, and otherwise builds the binding.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for tense2: a LinearLayout root with tenseName.
 */
public final class Tense2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tenseName;

  private Tense2Binding(@NonNull LinearLayout rootView, @NonNull TextView tenseName) {
    this.rootView = rootView;
    this.tenseName = tenseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Tense2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Tense2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached here. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.tense2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Tense2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tenseName;
      TextView tenseName = ViewBindings.findChildViewById(rootView, id);
      if (tenseName == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the passed root to be that type; getRoot relies on it.
      return new Tense2Binding((LinearLayout) rootView, tenseName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
