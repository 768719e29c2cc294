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
 * Binding for verb: a LinearLayout root with verbName, audioDot, verbLayout, infinitiveText, translationText.
 */
public final class VerbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView verbName;

  @NonNull
  public final ImageView audioDot;

  @NonNull
  public final LinearLayout verbLayout;

  @NonNull
  public final SelvotraTextView infinitiveText;

  @NonNull
  public final SelvotraTextView translationText;

  private VerbBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.verbName = ViewBindings.findChildViewById(rootView, R.id.verbName);
    this.audioDot = ViewBindings.findChildViewById(rootView, R.id.audioDot);
    this.verbLayout = ViewBindings.findChildViewById(rootView, R.id.verbLayout);
    this.infinitiveText = ViewBindings.findChildViewById(rootView, R.id.infinitiveText);
    this.translationText = ViewBindings.findChildViewById(rootView, R.id.translationText);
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
    View root = inflater.inflate(R.layout.verb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerbBinding bind(@NonNull View rootView) {
    return new VerbBinding((LinearLayout) rootView);
  }
}
