package viewbinding;

import androidx.viewbinding.ViewBindings;
import io.selvotra.android.base.view.SelvotraTextView;
import android.widget.ImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for pronoun: a LinearLayout root with pronounName, resultIcon.
 */
public final class PronounBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView pronounName;

  @NonNull
  public final ImageView resultIcon;

  private PronounBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.pronounName = ViewBindings.findChildViewById(rootView, R.id.pronounName);
    this.resultIcon = ViewBindings.findChildViewById(rootView, R.id.resultIcon);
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
    View root = inflater.inflate(R.layout.pronoun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PronounBinding bind(@NonNull View rootView) {
    return new PronounBinding((LinearLayout) rootView);
  }
}
