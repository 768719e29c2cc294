/*
 * Holds the root LinearLayout of pronoun with its TextView pronounName and ImageView resultIcon.
 * inflate builds the layout and passes the root to bind. bind finds both children below the root
 * and returns the binding, or throws, naming the first one it cannot find.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for pronoun: a LinearLayout root with pronounName, resultIcon.
 */
public final class PronounBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pronounName;

  @NonNull
  public final ImageView resultIcon;

  private PronounBinding(@NonNull LinearLayout rootView, @NonNull TextView pronounName, @NonNull ImageView resultIcon) {
    this.rootView = rootView;
    this.pronounName = pronounName;
    this.resultIcon = resultIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PronounBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PronounBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root. A given parent is used only
    // to make the root's layout params, and the root is attached by hand below when that is asked
    // for.
    View root = inflater.inflate(R.layout.pronoun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PronounBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's id, so pronounName is the one
    // reported when both views are absent.
    missingId: {
      id = R.id.pronounName;
      TextView pronounName = ViewBindings.findChildViewById(rootView, id);
      if (pronounName == null) {
        break missingId;
      }

      id = R.id.resultIcon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PronounBinding((LinearLayout) rootView, pronounName, resultIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
