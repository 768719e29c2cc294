/*
 * Gives typed access to the verb2 layout's verb text and translation text. The inflate overloads
 * hand the inflated root to bind. bind requires both text views and throws for the first one
 * absent, so the fields are never null.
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
 * Binding for verb2: a LinearLayout root with verbText, translationText.
 */
public final class Verb2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView verbText;

  @NonNull
  public final TextView translationText;

  private Verb2Binding(@NonNull LinearLayout rootView, @NonNull TextView verbText, @NonNull TextView translationText) {
    this.rootView = rootView;
    this.verbText = verbText;
    this.translationText = translationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Verb2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Verb2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.verb2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Verb2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // verbText is checked first, so it is the one reported when both IDs are absent.
      id = R.id.verbText;
      TextView verbText = ViewBindings.findChildViewById(rootView, id);
      if (verbText == null) {
        break missingId;
      }

      id = R.id.translationText;
      TextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here, after both
      // lookups have already succeeded.
      return new Verb2Binding((LinearLayout) rootView, verbText, translationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
