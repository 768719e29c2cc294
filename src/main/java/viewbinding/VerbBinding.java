/*
 * Gives typed access to the verb layout's row layout, name and infinitive texts, translation text
 * and audio dot image. inflate creates the tree and bind then resolves all five children. The
 * children are checked in a fixed order, and bind throws naming the first one it cannot find. Only
 * after all five are found does the private constructor run, so a binding never has a null field.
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
 * Binding for verb: a LinearLayout root with verbLayout, verbName, audioDot, infinitiveText, translationText.
 */
public final class VerbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout verbLayout;

  @NonNull
  public final TextView verbName;

  @NonNull
  public final ImageView audioDot;

  @NonNull
  public final TextView infinitiveText;

  @NonNull
  public final TextView translationText;

  private VerbBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout verbLayout, @NonNull TextView verbName, @NonNull ImageView audioDot, @NonNull TextView infinitiveText, @NonNull TextView translationText) {
    this.rootView = rootView;
    this.verbLayout = verbLayout;
    this.verbName = verbName;
    this.audioDot = audioDot;
    this.infinitiveText = infinitiveText;
    this.translationText = translationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params. Attaching is a separate
    // addView step, so inflate always returns the verb layout's own root.
    View root = inflater.inflate(R.layout.verb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records the ID before its lookup, so the error path below can report exactly
      // which of the five views is missing.
      id = R.id.verbLayout;
      LinearLayout verbLayout = ViewBindings.findChildViewById(rootView, id);
      if (verbLayout == null) {
        break missingId;
      }

      id = R.id.verbName;
      TextView verbName = ViewBindings.findChildViewById(rootView, id);
      if (verbName == null) {
        break missingId;
      }

      id = R.id.audioDot;
      // The lookup result is cast to ImageView at assignment, so an audioDot of another view class
      // throws ClassCastException instead of reaching the error path.
      ImageView audioDot = ViewBindings.findChildViewById(rootView, id);
      if (audioDot == null) {
        break missingId;
      }

      id = R.id.infinitiveText;
      TextView infinitiveText = ViewBindings.findChildViewById(rootView, id);
      if (infinitiveText == null) {
        break missingId;
      }

      id = R.id.translationText;
      TextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the lookup order
      // above.
      return new VerbBinding((LinearLayout) rootView, verbLayout, verbName, audioDot, infinitiveText, translationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
