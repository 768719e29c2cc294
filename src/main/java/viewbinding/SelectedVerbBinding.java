package viewbinding;

import androidx.viewbinding.ViewBindings;
import io.selvotra.android.base.view.SelvotraTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for selected_verb: a LinearLayout root with translation and container.
 */
public final class SelectedVerbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView translation;

  @NonNull
  public final LinearLayout container;

  private SelectedVerbBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.translation = ViewBindings.findChildViewById(rootView, R.id.translation);
    this.container = ViewBindings.findChildViewById(rootView, R.id.container);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedVerbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedVerbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selected_verb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedVerbBinding bind(@NonNull View rootView) {
    return new SelectedVerbBinding((LinearLayout) rootView);
  }
}
